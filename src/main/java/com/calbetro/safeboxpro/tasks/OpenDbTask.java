/*
 * Opens the app database on a worker thread behind a non-cancelable progress dialog and reports
 * the outcome to an OpenDbListener. openDatabase posts one message, and its arrival in
 * updateProgress shows the dialog. notifyResult dismisses the dialog, logs the code and calls the
 * listener.
 */
package com.calbetro.safeboxpro.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.calbetro.safeboxpro.R;
import com.calbetro.safeboxpro.chooser.ProgressDialog;
import com.calbetro.safeboxpro.utils.AppLog;
import com.calbetro.safeboxpro.utils.SafeboxDatabase;

@SuppressWarnings("rawtypes")
public class OpenDbTask extends AsyncTask {
    private Context context;

    public static final int STATUS_ERROR = 500;
    public static final int STATUS_OK = 200;

    // listener set by the constructor
    private OpenDbListener listener = null;

    private ProgressDialog progressDialog;

    public OpenDbTask(Context context, OpenDbListener listener) {
        this.context = context;

        this.listener = listener;

        this.progressDialog = new ProgressDialog(this.context);
        this.progressDialog.setCancelable(false);
    }

    protected Integer openDatabase(Void... params) {
        AppLog.logInfo("OpenDBAsyncTask().doInBackground()");

        publishProgress(new String[]{context.getString(R.string.opendb_in_progress)});

        // The boolean from SafeboxDatabase.openDatabase is mapped to a code: true to 200, false to
        // 500.
        return SafeboxDatabase.openDatabase() ? STATUS_OK : STATUS_ERROR;
    }

    /**
     * Runs on the UI thread. With no listener set, the result is only logged.
     */
    protected void notifyResult(Integer result) {
        this.progressDialog.dismiss();

        AppLog.logInfo("OpenDBAsyncTask().onPostExecute() result=" + result);

        if (this.listener != null) {
            this.listener.onResult(result);
        }
    }

    /**
     * The dialog is shown on the first progress message and its text is set from the first string
     * passed.
     */
    protected void updateProgress(String... progress) {

        if (!this.progressDialog.isShowing()) {
            this.progressDialog.show();
        }

        this.progressDialog.setMessage(progress[0]);
    }

    @Override
    protected Object doInBackground(Object... params) {
        return openDatabase((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object o) {
        notifyResult((Integer) o);
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        updateProgress((String[]) values);
    }
}
