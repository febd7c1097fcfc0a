/*
 * Clears the app's stored files and database tables on a background thread while a non-cancelable
 * progress dialog is shown. doInBackground calls resetDatabase(), which publishes a progress
 * message and then runs clearFiles() before truncate(). On the UI thread, the dialog appears at
 * the first progress update and is dismissed in onPostExecute, after which the optional listener
 * gets the result code.
 */
package com.calbetro.safeboxpro;

import android.content.Context;
import android.os.AsyncTask;

import android.util.Log;
import com.calbetro.safeboxpro.chooser.ProgressDialog;
import com.calbetro.safeboxpro.utils.AppLog;
import com.calbetro.safeboxpro.utils.SafeboxDatabase;

/**
 * Задача в фоновом потоке производит очистку всех таблиц БД
 */
public class ResetDatabaseTask extends AsyncTask<Void, String, Integer> {
    private ProgressDialog progressDialog;
    private ResetDatabaseListener listener = null;
    private Context context;

    private static final int RESULT_SUCCESS = 0;

    /**
     * Конструктор
     * 
     * @param context
     *            ссылка на вызывающее Activity
     * @param resetDBListener
     *            получатель сообщения об окончании сброса БД
     */
    public ResetDatabaseTask(Context context, ResetDatabaseListener resetDBListener) {
        super();
        this.context = context;
        this.listener = resetDBListener;
        this.progressDialog = new ProgressDialog(this.context);
        this.progressDialog.setCancelable(false);
    }

    @Override
    protected Integer doInBackground(Void... values) {
	return resetDatabase();
    }

    /**
     * Returns RESULT_SUCCESS (0) whenever both database calls return normally, because result is
     * never reassigned.
     */
    protected Integer resetDatabase() {
	int result = RESULT_SUCCESS;
        AppLog.logInfo("ResetDBAsyncTask().doInBackground()", Log.INFO);

        // Publishing first lets onProgressUpdate show the dialog on the UI thread before the
        // clearing begins.
        publishProgress(context.getString(R.string.resetdb_in_progress));
        SafeboxDatabase.clearFiles();
        SafeboxDatabase.truncate();

	return result;
    }

    @Override
    protected void onPostExecute(Integer result) {
        progressDialog.dismiss();
        
        AppLog.logInfo("ResetDBAsyncTask().onPostExecute() result=" + result, Log.INFO);

        // A null listener is allowed, and the dialog is still dismissed.
        if (listener != null) {
            listener.onResetFinished(result);

        }
    }

    @Override
    protected void onProgressUpdate(String... values) {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        progressDialog.setMessage(values[0]);
    }
}
