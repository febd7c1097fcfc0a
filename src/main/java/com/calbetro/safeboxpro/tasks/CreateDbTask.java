/*
 * Prepares and opens the database on a background thread behind a non-cancellable progress dialog,
 * then dismisses the dialog and hands a result code to an optional callback. The dialog is built
 * in the constructor but is only shown by the first progress update.
 */
package com.calbetro.safeboxpro.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.calbetro.safeboxpro.R;
import com.calbetro.safeboxpro.chooser.ProgressDialog;
import com.calbetro.safeboxpro.utils.AppLog;
import com.calbetro.safeboxpro.utils.AppSettings;
import com.calbetro.safeboxpro.utils.SafeboxDatabase;

public class CreateDbTask extends AsyncTask<Void, String, Integer> {
    private static final int SUCCESS = 0;
    private CreateDbCallback callback = null;

    private ProgressDialog progressDialog;
    private Context context;

    public CreateDbTask(Context context, CreateDbCallback callback) {
        super();
        this.context = context;
        this.callback = callback;
        progressDialog = new ProgressDialog(this.context);
        progressDialog.setCancelable(false);
    }

    @Override
    protected Integer doInBackground(Void... params) {
        AppLog.logInfo("CreateDBAsyncTask().doInBackground()", Log.INFO);

        // Publishing before the slow calls makes onProgressUpdate show the dialog on the UI thread
        // while the preparation runs.
        publishProgress(context.getString(R.string.createdb_in_progress));

        AppSettings.prepareDatabase();

        SafeboxDatabase.openDatabase();

        // The result is SUCCESS (0) whenever the two calls above return normally.
        return SUCCESS;
    }

    @Override
    protected void onPostExecute(Integer result) {
        progressDialog.dismiss();

        AppLog.logInfo("CreateDBAsyncTask().onPostExecute() result=" + result, Log.INFO);

        // A null callback is allowed; the task then only dismisses the dialog and logs.
        if (callback != null) {
            callback.onCreateDbResult(result);
        }
    }

    @Override
    protected void onProgressUpdate(String... progress) {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }

        progressDialog.setMessage(progress[0]);
    }
}
