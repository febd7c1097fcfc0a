/*
 * Binds a file download service in its constructor, forwards download requests to it, and reports
 * start, progress and completion to an OnDownload listener through a handler. A request made
 * before the service connects is kept as a pending source and target and sent from
 * onServiceConnected; after that, requests go straight to the proxy. The callback stub runs on a
 * binder thread, stores progress in fields and posts messages, which the handler turns into
 * listener calls. unbind releases the binding only if the constructor's bind succeeded.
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

public class GetFileServiceTool {
    private static final String CLASS = "GetFileServiceTool";
    /**
     * Result code for a successful download, as passed to OnDone.
     */
    public static final int TASK_RESULT_OK = 200;
    private static final int MSG_DONE = 2;
    private static final int MSG_START = 0;
    private static final int MSG_PROGRESS = 1;
    private Context mContext;
    IGetFileService mGetFileService = null;
    IGetFileServiceCallback mGetFileServiceCallback = null;
    private ServiceConnection mGetFileServiceConnection = null;
    /**
     * Assigned at the end of the constructor, on the looper of the constructing thread.
     */
    CustomHandler mHandler = null;
    /**
     * Holds the result of the constructor's bindService call.
     */
    private boolean mIsBound = false;
    long mPosition = 0;
    long mTotalSize = 0;
    OnDownload mOnDownload = null;
    /**
     * A single pending slot. For example, download("a", "x") followed by download("b", "y") before
     * the connection sends only b to y.
     */
    private String mPendingSource = null;
    private String mPendingTarget = null;

    public interface OnDownload {
        void OnStart();

        void OnProgress(long position, long totalSize);

        void OnDone(int result);
    }

    /**
     * Delivers download events to the listener on the handler's thread.
     */
    static class CustomHandler extends Handler {
        WeakReference mGetFileServiceTool;

        CustomHandler(GetFileServiceTool tool) {
            mGetFileServiceTool = new WeakReference(tool);
        }

        public void handleMessage(Message msg) {
            GetFileServiceTool tool = (GetFileServiceTool) mGetFileServiceTool.get();
            AppLog.logInfo("Handler() msg=" + msg.what);
            switch (msg.what) {
                case MSG_START:
                    // Events are skipped while no listener is set.
                    if (tool.mOnDownload != null)
                        tool.mOnDownload.OnStart();
                    break;
                case MSG_PROGRESS:
                    if (tool.mOnDownload != null) {
                        tool.mOnDownload.OnProgress(tool.mPosition, tool.mTotalSize);
                    }
                    break;
                case MSG_DONE:
                    if (tool.mOnDownload != null)
                        tool.mOnDownload.OnDone(msg.arg1);
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    }

    public GetFileServiceTool(Context context) {
        AppLog.logInfo(CLASS + ".GetFileServiceTool()");
        mContext = context;
        mGetFileServiceConnection = new ServiceConnection() {
            public void onServiceConnected(ComponentName className, IBinder boundService) {
                // A download requested before the proxy was set is started here.
                AppLog.logInfo("ServiceConnection.onServiceConnected()");
                // Set again on every connection, and the callback is registered each time.
                mGetFileService = IGetFileService.Stub.asInterface(boundService);
                try {
                    mGetFileService.registerCallback(mGetFileServiceCallback);
                    String pendingSource = mPendingSource;
                    // Cleared before sending, so a pending request is sent only once, even if the
                    // service reconnects later.
                    mPendingSource = null;
                    if (pendingSource != null) {
                        mGetFileService.download(pendingSource, mPendingTarget);
                    }
                } catch (RemoteException err) {
                    AppLog.logThrowable(err);
                }
            }

            public void onServiceDisconnected(ComponentName className) {
                AppLog.logInfo("ServiceConnection.onServiceDisconnected()");
                mGetFileService = null;
            }
        };
        // The service has no start callback here; download itself posts MSG_START.
        mGetFileServiceCallback = new IGetFileServiceCallback.Stub() {
            public void onDone(int result) {
                AppLog.logInfo("IGetFileServiceCallback.onDone() result=" + result);
                mHandler.sendMessage(mHandler.obtainMessage(MSG_DONE, result, 0));
            }

            public void onProgress(long position, long totalSize) {
                AppLog.logInfo("IGetFileServiceCallback.onProgress() " + position + "/" + totalSize);
                mPosition = position;
                mTotalSize = totalSize;
                mHandler.sendMessage(mHandler.obtainMessage(MSG_PROGRESS));
            }
        };

        // Binding starts right away, with the action and package constants that SafeboxSyncEngine
        // defines.
        mIsBound = mContext.bindService(new Intent(com.calbetro.safeboxpro.utils.SafeboxSyncEngine.GET_FILE_SERVICE_ACTION).setPackage(com.calbetro.safeboxpro.utils.SafeboxSyncEngine.SYNCER_PACKAGE), mGetFileServiceConnection, Context.BIND_AUTO_CREATE);

        mHandler = new CustomHandler(this);
    }

    /**
     * Calls the service directly once the connection is established; before that the request
     * is kept and started when the service connects.
     */
    public void download(String source, String target, OnDownload onDownload) throws RemoteException {
        mOnDownload = onDownload;
        // OnStart is queued before the request reaches the service, even when the request is only
        // stored as pending.
        mHandler.sendEmptyMessage(MSG_START);
        if (mGetFileService == null) {
            mPendingSource = source;
            mPendingTarget = target;
            return;
        }
        // A RemoteException from the service propagates to the caller.
        mGetFileService.download(source, target);
    }

    /**
     * Reports only whether the constructor's bindService call succeeded.
     */
    public boolean isBound() {
        return mIsBound;
    }

    public void unbind() {
        if (mIsBound) {
            mContext.unbindService(mGetFileServiceConnection);
        }
    }
}
