/*
 * Background task that turns the URIs given to SafeboxAcceptActivity by a view, send or
 * send-multiple intent into readable local file paths. It stores these as a JSON array under the
 * "pending_files" preference and asks the activity to launch the safebox. Content URIs use the
 * media DATA path when present; otherwise the stream is copied into the temp directory under its
 * display name, and the progress dialog shows which file is being copied. File URIs are used as
 * they are. At the end the dialog is dismissed and the optional callback runs.
 */
package com.calbetro.safeboxpro;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.provider.MediaStore;

import com.calbetro.safeboxpro.chooser.ProgressDialog;
import com.calbetro.safeboxpro.utils.AppLog;
import com.calbetro.safeboxpro.utils.AppSettings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import org.json.JSONArray;

class PrepareFilesTask extends AsyncTask {

	private static final String TAG = "PrepareAsyncTask";
	/**
	 * prepareFiles returns this whenever it finishes; onPrepared does not read the value.
	 */
	private static final int RESULT_SUCCESS = 0;
	final SafeboxAcceptActivity activity;
	private Callback callback = null;
	/**
	 * Shown only by the first progress update, so a run without copies never shows it.
	 */
	private ProgressDialog progressDialog;

	public PrepareFilesTask(SafeboxAcceptActivity activity, Callback callback) {
		super();
		this.activity = activity;

		AppLog.logInfo("PrepareAsyncTask.PrepareAsyncTask()");
		this.callback = callback;

		progressDialog = new ProgressDialog(activity.context);
		// The user cannot dismiss the dialog while a copy is running.
		progressDialog.setCancelable(false);
	}

	
	@Override
	protected Object doInBackground(Object... params) {
		// Runs on the worker thread.
		return prepareFiles((Void[])params);
	}

	@Override
	protected void onPostExecute(Object result) {
		// Runs on the UI thread after doInBackground returns.
		onPrepared((Integer)result);
	}

	@Override
	protected void onProgressUpdate(Object... values) {
		// Runs on the UI thread for each publishProgress call.
		updateProgress((String[])values);
	}

	protected Integer prepareFiles(Void... none) {
		// The action checks below use distinct actions, so only one block can add URIs.
		ArrayList<Uri> uris = new ArrayList<Uri>();

		// Receive uris from Intent
		if (Intent.ACTION_VIEW.equals(activity.action) && activity.intent.getData() != null) {
			Uri uri = activity.intent.getData();
			AppLog.logInfo("PrepareAsyncTask.onCreate() single view " + uri.toString());
			uris.add(uri);
		}
		if (Intent.ACTION_SEND.equals(activity.action) && activity.extras.containsKey(Intent.EXTRA_STREAM)) {
			final Uri uri = (Uri) activity.extras.getParcelable(Intent.EXTRA_STREAM);
			AppLog.logInfo("PrepareAsyncTask.onCreate() single send " + uri.toString());
			uris.add(uri);
		}
		if (Intent.ACTION_SEND_MULTIPLE.equals(activity.action) && activity.extras.containsKey(Intent.EXTRA_STREAM)) {
			// Each shared stream is added in the order it was received.
			ArrayList<Uri> vUris = activity.extras.getParcelableArrayList(Intent.EXTRA_STREAM);
			for (Uri u : vUris) {
				AppLog.logInfo("PrepareAsyncTask.onCreate() multiple send " + u.toString());
				uris.add(u);
			}
		}

		// Normalize uri to files, copy files if needed
		JSONArray paths = new JSONArray();
		// Each URI has its own try, so a failure is logged and the remaining URIs are still
		// handled.
		for (Uri uri : uris) {
			try {
				File file = null;
				// A URI without a scheme gives null here and throws; the catch below logs it and
				// moves on.
				if (uri.getScheme().equals("content")) {
					Cursor cursor = ((Activity) activity.context).managedQuery(uri, new String[] { MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DISPLAY_NAME,
							MediaStore.MediaColumns.SIZE, }, null, null, null);
					if (cursor != null) {
						if (cursor.moveToFirst()) {
							// A real path in DATA is used directly, without copying.
							if (cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA)) != null) {
								file = new File(cursor.getString(cursor
										.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA)));
							} else {
								String name = cursor.getString(cursor
										.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME));
								// The progress text is the in-progress message with the
								// temp-creation label, then the file name on its own line.
								publishProgress(new String[] { new StringBuilder(
										activity.context.getString(R.string.file_insert_in_progress,
												activity.context.getString(R.string.temp_creation))).append("\n").append(name).toString() });
								// keep only the last path segment so the copy stays inside the temp dir
								file = new File(AppSettings.getTempDir(), new File(name).getName());
								InputStream in = null;
								OutputStream out = null;
								try {
									in = activity.context.getContentResolver().openInputStream(uri);
									// replace a previous temp copy
									if (file.exists()) {
										file.delete();
									}
									file.createNewFile();
									out = new FileOutputStream(file);
									// Copies in 1 KB chunks until read returns -1.
									byte[] data = new byte[1024];
									int count;
									while ((count = in.read(data)) != -1) {
										out.write(data, 0, count);
									}
								} finally {
									// Both streams are closed. A read failure still reaches the
									// catch below, and that URI is skipped.
									try {
										if (out != null) {
											out.flush();
											out.close();
										}
									} finally {
										if (in != null) {
											in.close();
										}
									}
								}
							}
						}
						cursor.close();
					}
				} else if (uri.getScheme().equals("file")) {
					file = new File(uri.getPath());
				}
				// Only existing, readable files are kept. Other schemes leave file null and are
				// only logged.
				if (file != null && file.exists() && file.canRead()) {
					AppLog.logInfo("PrepareAsyncTask.onCreate() file " + file.toString());
					paths.put(file.toString());
				} else {
					AppLog.logInfo("PrepareAsyncTask.onCreate() can't process this uri or read file "
							+ uri.toString());
				}
			} catch (final Exception e) {
				AppLog.logThrowable(e);
			}
		}

		// If no URI yielded a file, nothing is stored and the safebox is not launched.
		if (paths.length() > 0) {
			// commit writes synchronously, so the list is saved before launchSafebox runs.
			PreferenceManager.getDefaultSharedPreferences(activity.context)
					.edit().putString("pending_files", paths.toString())
					.commit();

			activity.launchSafebox();
		}
		return RESULT_SUCCESS;
	}

	protected void onPrepared(Integer result) {
		// The dialog may never have been shown if no file was copied.
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}

		if (callback != null) {
			callback.run();
		}
	}

	protected void updateProgress(String... message) {
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
		// Only the first string is used.
		progressDialog.setMessage(message[0]);
	}

}
