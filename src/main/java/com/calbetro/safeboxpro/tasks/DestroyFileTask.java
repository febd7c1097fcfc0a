/*
 * Erases, on a background thread, either one file or directory or a list of named entries inside
 * one directory, passing the wipe flag to SafeboxFile.eraseFile for each file. A directory is
 * emptied one level deep and then deleted. A progress dialog exists only when a positive message
 * resource id is given, and in the multi-name mode the message gains a percentage after each
 * entry. Application auto-finish is held off for the duration of the work.
 */
package com.calbetro.safeboxpro.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.calbetro.safeboxpro.chooser.ProgressDialog;
import com.calbetro.safeboxpro.utils.AppLog;
import com.calbetro.safeboxpro.utils.SafeboxApplication;
import com.calbetro.safeboxpro.utils.SafeboxFile;

import java.io.File;

public class DestroyFileTask extends AsyncTask<Void, String, Integer> {
    private static final String TAG = "DestroyFileAsyncTask";
    private static final int SUCCESS = 0;
    private static final int ERROR = 500;

    private File directory = null;
    private File file = null;
    /**
     * Empty by default so the single-file mode runs the loop exactly once: after the first pass
     * the do-while test 0 < -1 fails.
     */
    private String[] names = {};

    private DestroyFileCallback callback = null;

    private Context context;
    /**
     * Null when no positive resource id was given, and progressDialog is then null too, so every
     * dialog access checks this field first.
     */
    private String message = null;
    private boolean wipe;
    private ProgressDialog progressDialog;

    public DestroyFileTask(Context context, int progressMessageResourceId, File file, boolean wipe, DestroyFileCallback callback) {
        AppLog.logInfo(TAG + ".DestroyFileAsyncTask() " + file.toString());
        this.context = context;

        this.file = file;
        this.wipe = wipe;
        this.callback = callback;

        // A zero or negative id makes the task run silently with no dialog.
        if (progressMessageResourceId > 0) {
            message = this.context.getResources().getString(progressMessageResourceId);
            progressDialog = new ProgressDialog(this.context);
            progressDialog.setCancelable(false);
        }
    }

    public DestroyFileTask(Context context, int progressMessageResourceId, File directory, String[] names, boolean wipe, DestroyFileCallback callback) {
        AppLog.logInfo(TAG + ".DestroyFileAsyncTask() " + names.length + " file(s)");
        this.context = context;

        this.directory = directory;
        this.names = names;
        this.wipe = wipe;
        this.callback = callback;

        if (progressMessageResourceId > 0) {
            message = this.context.getResources().getString(progressMessageResourceId);
            progressDialog = new ProgressDialog(this.context);
            progressDialog.setCancelable(false);
        }
    }

    @Override
    protected Integer doInBackground(Void... params) {
        try {
            SafeboxApplication.preventAutoFinish();

            try {
                if (message != null) {
                    publishProgress(message);
                }

                // Starts at -1 so the increment at the top of the do-while makes the first index
                // 0.
                int i = -1;
                do {
                    i++;
                    // In the directory mode the file field is replaced on each pass with the next
                    // named entry; in the single-file mode it keeps the constructor's file.
                    if (directory != null && names != null && names.length > 0) {
                        file = new File(directory, names[i]);
                    }

                    // A missing entry is skipped silently but still counts toward the percentage.
                    if (file.exists()) {
                        if (file.isFile() && !file.isDirectory()) {
                            SafeboxFile.eraseFile(file, wipe);
                        } else if (!file.isFile() && file.isDirectory()) {
                            // Only direct children are passed to eraseFile, each one whether it is
                            // a file or a nested directory, before the parent itself is deleted.
                            for (String fileName : file.list()) {
                                File childFile = new File(file, fileName);
                                SafeboxFile.eraseFile(childFile, wipe);
                            }
                            file.delete();
                        }
                    }
                    if (directory != null && message != null) {
                        // The percentage after entry i is (i + 1) / names.length * 100, truncated
                        // to an int, so with 3 names the messages end in 33%, 66% and 100%.
                        publishProgress(message.concat(String.format("\n%d%%", (int) (((float) i + 1) / (float) names.length * 100.0f))));
                    }
                } while (i < names.length - 1);
            } catch (Exception e) {
                // Any exception stops the batch at the current entry and yields ERROR (500);
                // entries already erased stay erased.
                AppLog.logInfo(TAG + ".doInBackground() failed: " + e.toString());
                return ERROR;
            }
        } finally {
            // Runs on every exit path, including the ERROR return, so auto-finish is always
            // allowed again.
            SafeboxApplication.allowAutoFinish();
        }

        return SUCCESS;
    }

    @Override
    protected void onPostExecute(Integer result) {
        // The dialog is only touched when it was created.
        if (message != null) {
            progressDialog.dismiss();
        }
        // The callback runs for both SUCCESS and ERROR.
        if (callback != null) {
            callback.onDestroyDone();
        }
    }

    @Override
    protected void onProgressUpdate(String... progress) {
        if (message != null) {
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }

            progressDialog.setMessage(progress[0]);
        }
    }
}
