/*
 * Lets callers run a cloud exchange, list a remote directory, or ask whether a service is running
 * or connected, through a bound AIDL service, with results delivered as listener calls on the
 * handler's thread. Each public request stores its parameters and a pending command in fields,
 * then bindAndServeCommand binds if needed. serveCommand runs the command as soon as the service
 * proxy exists, either right away or from onServiceConnected. Service callbacks copy progress and
 * results into fields and post messages, and MSG_DONE unbinds this tool before calling OnDone. A
 * static list gathers every tool's connection so that unbindAll can release them all at once.
 */
package com.calbetro.safeboxsyncer.services;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;

import com.calbetro.safeboxpro.utils.AppLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class CloudExchangeServiceTool {
	private static final String CLASS = "CloudExchangeServiceTool";
	public static final int SYNCSERVID_DROPBOX = 1;
	public static final int SYNCSERVID_FTP = 2;
	public static final int SYNCSERVID_GOOGLEDRIVE = 3;
	public static final int SYNCSERVID_YANDEXDISK = 4;
	public static final int SYNCSERVID_BOXCOM = 5;
	/**
	 * Result codes passed as OnDone's first argument; RESULT_RUNNING works out to 200 + 1 = 201.
	 */
	public static final int RESULT_OK = 200;
	public static final int RESULT_RUNNING = RESULT_OK + 1;
	public static final int RESULT_NOT_CONNECTED = 300;
	public static final int RESULT_ERROR = 500;
	private static final int MSG_START = 1;
	private static final int MSG_PROGRESS = 2;
	private static final int MSG_DONE = 3;
	private static final int MSG_CONNECTED = 0;
	/**
	 * Command codes reuse the message values: check running 1, check connected 2, exchange 3,
	 * directory contents 4, and no-op 9. They are held in mCommand and are never posted to the
	 * handler.
	 */
	private static final int CMD_CHECK_RUNNING = MSG_START;
	private static final int CMD_CHECK_CONNECTED = MSG_PROGRESS;
	private static final int CMD_EXCHANGE = MSG_DONE;
	private static final int CMD_GETDIRCONTENTS = MSG_DONE + 1;
	private static final int CMD_NOOP = 9;
	/**
	 * Pending command. serveCommand resets it to 0 after a command succeeds, and a later
	 * serveCommand call with 0 falls to the default branch and reports RESULT_ERROR.
	 */
	private int mCommand = 0;
	private Context mContext;
	/**
	 * Static, so it is shared by every tool in the process. It holds CloudConnection entries in a
	 * raw List.
	 */
	private static List mCloudConnectionsList = null;
	CloudConnection mCloudConnection = null;
	OnExchange mOnExchange = null;
	/**
	 * Created during field initialisation, so it uses the looper of the thread that constructs the
	 * tool, and every listener call runs there.
	 */
	CustomHandler mHandler = new CustomHandler(this);
	private Integer mServiceId = null;
	private List mDelete;
	private List mUpload;
	private List mDownload;
	// params
	String mOperationTitile;
	String mItemTitle;
	long mItemPosition;
	long mItemSize;
	long mOverallPosition;
	long mOverallSize;
	// result
	List mContents = null;
	private String mDir;

	/**
	 * Binding state of one tool instance to the cloud exchange service.
	 */
	static class CloudConnection {
		final CloudExchangeServiceTool tool;
		boolean isBound;
		ServiceConnection cloudExchangeServiceConnection;
		ICloudExchangeService cloudExchangeService;
		ICloudExchangeServiceCallback cloudExchangeServiceCallback;

		CloudConnection(CloudExchangeServiceTool tool) {
			this.tool = tool;
			isBound = false;
			cloudExchangeServiceConnection = null;
			cloudExchangeService = null;
			cloudExchangeServiceCallback = null;
		}
	}

	public interface OnExchange {
		void OnStart();
		void OnProgress(String operationTitile, String itemTitle, long itemPosition, long itemSize, long overallPosition, long overallSize);
		void OnDone(int result, List contentList);
		void OnConnected();
	}

	/**
	 * Delivers service events to the listener on the handler's thread.
	 */
	static class CustomHandler extends Handler {
		private WeakReference mCloudExchangeServiceTool;

		CustomHandler(CloudExchangeServiceTool tool) {
			mCloudExchangeServiceTool = new WeakReference(tool);
		}

		public void handleMessage(Message msg) {
			CloudExchangeServiceTool tool = (CloudExchangeServiceTool) mCloudExchangeServiceTool.get();
			AppLog.logInfo("CustomHandler.Handler() msg=" + msg.what);
			// Messages are dropped when no listener has been set.
			if (tool.mOnExchange != null) {
				try {
					switch (msg.what) {
					case MSG_START:
						tool.mOnExchange.OnStart();
						break;
					case MSG_PROGRESS:
						// Reads the fields as they are at delivery time, so quick successive
						// progress callbacks can show up as repeated latest values.
						tool.mOnExchange.OnProgress(tool.mOperationTitile, tool.mItemTitle, tool.mItemPosition, tool.mItemSize, tool.mOverallPosition, tool.mOverallSize);
						break;
					case MSG_DONE:
						// Unbinding first clears isBound, so a command issued from inside OnDone
						// binds afresh.
						tool.unbind(tool.mCloudConnection);
						tool.mOnExchange.OnDone(msg.arg1, tool.mContents);
						break;
					case MSG_CONNECTED:
						tool.mOnExchange.OnConnected();
						break;
					default:
						super.handleMessage(msg);
					}
				} catch (Exception err) {
					// Listener exceptions are logged here and not passed on.
					AppLog.logThrowable(err);
				}
			}
		}
	};

	public CloudExchangeServiceTool(Context context) {
		AppLog.logInfo(CLASS + ".CloudExchangeServiceTool()");
		mContext = context;
		mCloudConnection = new CloudConnection(this);
		mCloudConnection.cloudExchangeServiceCallback = new ICloudExchangeServiceCallback.Stub() {
			public void onStart() {
				AppLog.logInfo("ICloudExchangeServiceCallback.onStart()");
				mHandler.sendMessage(mHandler.obtainMessage(MSG_START));
			}

			public void onProgress(String operationTitle, String itemTitle, long itemPosition, long itemSize, long overallPosition, long overallSize) {
				AppLog.logInfo("ICloudExchangeServiceCallback.onProgress");
				mOperationTitile = operationTitle;
				mItemTitle = itemTitle;
				mItemPosition = itemPosition;
				mItemSize = itemSize;
				mOverallPosition = overallPosition;
				mOverallSize = overallSize;
				mHandler.sendMessage(mHandler.obtainMessage(MSG_PROGRESS));
			}

			public void onDone(int operationResult, List contentList) {
				AppLog.logInfo("ICloudExchangeServiceCallback.onDone() result=" + operationResult + " " + contentList);
				mContents = contentList;
				// The operation result travels in arg1 and is read by the MSG_DONE branch.
				mHandler.sendMessage(mHandler.obtainMessage(MSG_DONE, operationResult, 0));
			}
		};
		mCloudConnection.cloudExchangeServiceConnection = new ServiceConnection() {
			public void onServiceConnected(ComponentName className, IBinder boundService) {
				AppLog.logInfo("ServiceConnection.onServiceConnected()");
				mHandler.sendMessage(mHandler.obtainMessage(MSG_CONNECTED));

				try {
					// The proxy is set and the callback registered once per binding; unbind clears
					// the proxy so the next connection registers again.
					if (mCloudConnection.cloudExchangeService == null) {
						mCloudConnection.cloudExchangeService = ICloudExchangeService.Stub.asInterface(boundService);
						mCloudConnection.cloudExchangeService.registerCallback(mCloudConnection.cloudExchangeServiceCallback);
					}
					// Runs whatever command was pending when the bind was requested; each
					// reconnection reaches this too.
					serveCommand();

				} catch (RemoteException err) {
					AppLog.logThrowable(err);
				}
			}

			public void onServiceDisconnected(ComponentName className) {
				AppLog.logInfo("ServiceConnection.onServiceDisconnected()");
				// isBound stays true, so bindAndServeCommand neither rebinds nor serves until
				// onServiceConnected sets the proxy again.
				mCloudConnection.cloudExchangeService = null;
			}
		};

		/*
		 * called for the first time during the lifetime of the application...
		 */
		if (mCloudConnectionsList == null) {
			mCloudConnectionsList = new ArrayList<CloudConnection>();
		}
		mCloudConnectionsList.add(mCloudConnection);
	}

	/**
	 * Binds the service if needed; the command runs now if already connected,
	 * otherwise once the connection is established.
	 */
	private void bindAndServeCommand(int cmd) {
		AppLog.logInfo(CLASS + ".bindAndServeCommand() command=" + cmd);
		mCommand = cmd;
		if (!mCloudConnection.isBound) {
			AppLog.logInfo(CLASS + ".bindAndServeCommand() binding service");
			// Listed again after a done unbind, so unbindAll releases this binding too.
			if (!mCloudConnectionsList.contains(mCloudConnection))
				mCloudConnectionsList.add(mCloudConnection);
			// bindService only requests the binding; the proxy arrives later in
			// onServiceConnected, which then calls serveCommand.
			mCloudConnection.isBound = mContext.bindService(new Intent(ICloudExchangeService.class.getName()).setPackage("com.calbetro.safeboxsyncer"), mCloudConnection.cloudExchangeServiceConnection, Context.BIND_AUTO_CREATE);
		}
		// Runs immediately only when an earlier binding is still connected. On a first call the
		// proxy is still null, so the command waits for onServiceConnected.
		if (mCloudConnection.isBound && mCloudConnection.cloudExchangeService != null) {
			serveCommand();
		}
	}

	final void serveCommand() {
		AppLog.logInfo(CLASS + ".serveCommand() command=" + mCommand);
		try {
			switch (mCommand) {
			case CMD_EXCHANGE:
				// Also starts the service so it keeps running after this tool unbinds on MSG_DONE.
				mContext.startService(new Intent(ICloudExchangeService.class.getName()).setPackage("com.calbetro.safeboxsyncer"));
				mCloudConnection.cloudExchangeService.runExchange(mServiceId, mDelete, mUpload, mDownload);
				break;
			case CMD_GETDIRCONTENTS:
				mContext.startService(new Intent(ICloudExchangeService.class.getName()).setPackage("com.calbetro.safeboxsyncer"));
				mCloudConnection.cloudExchangeService.runGetDirContents(mServiceId, mDir);
				break;
			case CMD_CHECK_RUNNING:
				int result = RESULT_OK;
				// A value above 0 means a service is busy; its id is returned as a string, for
				// example "3", in the contents list.
				if (mCloudConnection.cloudExchangeService.whichServiceRunnig() > 0) {
					result = RESULT_RUNNING;
					mContents = new ArrayList();
					mContents.add(Integer.toString(mCloudConnection.cloudExchangeService.whichServiceRunnig()));
				}
				mHandler.sendMessage(mHandler.obtainMessage(MSG_DONE, result, 0));
				break;
			case CMD_CHECK_CONNECTED:
				// Defaults to RESULT_RUNNING. For example, if nothing is running and
				// isServiceConnected returns false, the result is 300.
				result = RESULT_RUNNING;
				if (mCloudConnection.cloudExchangeService.whichServiceRunnig() <= 0) {
					if (mCloudConnection.cloudExchangeService.isServiceConnected(mServiceId)) {
						result = RESULT_OK;
					} else {
						result = RESULT_NOT_CONNECTED;
					}
				}
				mHandler.sendMessage(mHandler.obtainMessage(MSG_DONE, result, 0));
				break;
			case CMD_NOOP:
				// Only keeps the binding, so OnStart, OnProgress and OnDone of an operation
				// already in progress reach the listener.
				break;
			default:
				mHandler.sendMessage(mHandler.obtainMessage(MSG_DONE, RESULT_ERROR, 0));
			}
			// Not reached when an exception is thrown, so the command then stays pending.
			mCommand = 0;
		} catch (Exception err) {
			AppLog.logThrowable(err);
			// Failures become RESULT_ERROR, which also unbinds through MSG_DONE.
			mHandler.sendMessage(mHandler.obtainMessage(MSG_DONE, RESULT_ERROR, 0));
		}
	}

	private static void unbind(Context context, CloudConnection connection) {
		AppLog.logInfo(CLASS + ".unbind(static)");
		try {
			if (connection.cloudExchangeServiceCallback != null) {
				connection.cloudExchangeService.unregisterCallback(connection.cloudExchangeServiceCallback);
			}
			if (connection.cloudExchangeServiceConnection != null) {
				context.unbindService(connection.cloudExchangeServiceConnection);
			}
		} catch (Exception err) {
			AppLog.logThrowable(err);
		}
		// The proxy is cleared even after a failure; the connection and callback stay, so the tool
		// binds again for its next command.
		connection.cloudExchangeService = null;
		connection.isBound = false;
	}

	final void unbind(CloudConnection connection) {
		AppLog.logInfo(CLASS + ".unbind()");
		// Drops the entry from the shared list; bindAndServeCommand adds it back on the next bind.
		mCloudConnectionsList.remove(connection);
		unbind(mContext, connection);
	}

	/**
	 * Releases every listed connection and empties the list. The tools stay usable and rebind on
	 * their next command.
	 */
	public static void unbindAll(Context context) {
		AppLog.logInfo(CLASS + ".unbindAll() " + (mCloudConnectionsList == null ? "null" : mCloudConnectionsList.size()));

		if (mCloudConnectionsList != null) {
			for (CloudConnection connection : (List<CloudConnection>) mCloudConnectionsList) {
				unbind(context, connection);
			}
			mCloudConnectionsList.clear();
		}
	}

	/**
	 * OnDone receives 200, 201, 300 or 500, depending on whether a service is busy and whether
	 * serviceId is connected.
	 */
	public void checkServiceConnected(int serviceId, OnExchange onExchange) {
		AppLog.logInfo(CLASS + ".checkServiceRunning()");
		mServiceId = serviceId;
		mOnExchange = onExchange;
		bindAndServeCommand(CMD_CHECK_CONNECTED);
	}

	/**
	 * OnDone receives 200 with mContents unchanged, or 201 with a one-element list holding the
	 * running service id.
	 */
	public void checkServiceRunning(OnExchange onExchange) {
		AppLog.logInfo(CLASS + ".checkServiceRunning()");
		mOnExchange = onExchange;
		bindAndServeCommand(CMD_CHECK_RUNNING);
	}

	public void monitorService(OnExchange onExchange) {
		AppLog.logInfo(CLASS + ".monitorService()");
		mOnExchange = onExchange;
		bindAndServeCommand(CMD_NOOP);
	}

	/**
	 * The three lists are held in fields until serveCommand passes them to the service.
	 */
	public void runExchange(int serviceId, List deleteList, List uploadList, List downloadList, OnExchange onExchange) {
		AppLog.logInfo(CLASS + ".runExchange() serviceId=" + serviceId);
		mServiceId = serviceId;
		mDelete = deleteList;
		mUpload = uploadList;
		mDownload = downloadList;
		mOnExchange = onExchange;
		bindAndServeCommand(CMD_EXCHANGE);
	}

	/**
	 * The listing arrives as the list argument of OnDone.
	 */
	public void runGetDirContents(int serviceId, String dir, OnExchange onExchange) {
		AppLog.logInfo(CLASS + ".runGetDirContents() serviceId=" + serviceId);
		mServiceId = serviceId;
		mDir = dir;
		mOnExchange = onExchange;
		bindAndServeCommand(CMD_GETDIRCONTENTS);
	}
}
