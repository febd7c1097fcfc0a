/*
 * Runs repairDatabase on a worker thread and passes its status code to a RepairDbListener on the
 * UI thread. The AsyncTask callbacks forward to repairDatabase, updateProgress and notifyResult,
 * which dismisses the non-cancelable dialog, logs the code and calls the listener.
 */
package com.calbetro.safeboxpro.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.calbetro.safeboxpro.chooser.ProgressDialog;
import com.calbetro.safeboxpro.utils.AppLog;

@SuppressWarnings("rawtypes")
public class RepairDbTask extends AsyncTask {
    private static final String TAG = "RepairDBAsyncTask";
    private Context context;

    private static final int STATUS_OK = 200;

    // listener set by the constructor
    private RepairDbListener listener = null;

    private ProgressDialog progressDialog;

    public RepairDbTask(Context context, RepairDbListener listener) {
        this.context = context;

        this.listener = listener;

        this.progressDialog = new ProgressDialog(this.context);
        this.progressDialog.setCancelable(false);
    }

    /**
     * Logs and returns STATUS_OK, which notifyResult passes on as 200. It publishes no progress,
     * so this method alone never makes the dialog appear.
     */
    protected Integer repairDatabase(Void... params) {
        AppLog.logInfo(TAG + ".doInBackground()");

        return STATUS_OK;
    }

    protected void notifyResult(Integer result) {
        this.progressDialog.dismiss();

        AppLog.logInfo(TAG + ".onPostExecute() result=" + result);

        if (this.listener != null) {
            this.listener.onResult(result);
        }
    }

    /**
     * Shows the dialog on first use and sets its text to the first string passed.
     */
    protected void updateProgress(String... progress) {

        if (!this.progressDialog.isShowing()) {
            this.progressDialog.show();
        }

        this.progressDialog.setMessage(progress[0]);
    }

    @Override
    protected Object doInBackground(Object... params) {
        return repairDatabase((Void[]) params);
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
