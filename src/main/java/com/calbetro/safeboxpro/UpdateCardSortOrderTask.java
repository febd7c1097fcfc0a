/*
 * Writes a card's sort order to the database off the UI thread while a non-cancelable progress
 * dialog is shown. doInBackground publishes the save message, which makes onProgressUpdate show
 * the dialog, then performs the update inside a transaction. onPostExecute dismisses the dialog
 * and calls the optional DoneCallback.
 */
package com.calbetro.safeboxpro;

import android.content.Context;
import android.os.AsyncTask;

import com.calbetro.safeboxpro.chooser.ProgressDialog;
import com.calbetro.safeboxpro.utils.AppLog;
import com.calbetro.safeboxpro.utils.SafeboxCard;
import com.calbetro.safeboxpro.utils.SafeboxDatabase;

class UpdateCardSortOrderTask extends AsyncTask<Void, String, Integer> {
    private static final int RESULT = 0;
    private Context context;
    private String cardRId;
    private DoneCallback callback;
    private ProgressDialog progressDialog;
    private int sortOrder;

    public UpdateCardSortOrderTask(Context context, String nCardRId, int order, DoneCallback callback) {
        this.context = context;
        this.cardRId = nCardRId;
        this.sortOrder = order;
        this.callback = callback;
        this.progressDialog = new ProgressDialog(this.context);
        // Because the dialog is not cancelable, the user cannot dismiss it while the write is
        // still running.
        this.progressDialog.setCancelable(false);
    }

    @Override
    protected Integer doInBackground(Void... params) {
        // Progress is published first so the dialog appears before the write starts; AsyncTask
        // delivers it to onProgressUpdate on the UI thread.
        publishProgress(new String[]{this.context.getString(R.string.save_in_progress)});
        AppLog.logInfo("UpdateCardSortOrderAsyncTask.doInBackground()");
        SafeboxDatabase.getDatabase().beginTransaction();
        SafeboxCard.updateSortOrder(this.cardRId, this.sortOrder);
        // Marking the transaction successful before ending it is what commits the update.
        SafeboxDatabase.getDatabase().setTransactionSuccessful();
        SafeboxDatabase.getDatabase().endTransaction();
        return Integer.valueOf(0);
    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);
        this.progressDialog.dismiss();
        // A null callback is allowed; in that case the dialog is still dismissed and nothing else
        // happens.
        if (this.callback != null) {
            this.callback.onDone();
        }
    }

    @Override
    protected void onProgressUpdate(String... values) {
        super.onProgressUpdate(values);
        // show is called only for the first update; later messages just replace the dialog text.
        if (!this.progressDialog.isShowing()) {
            this.progressDialog.show();
        }
        this.progressDialog.setMessage(values[0]);
    }
}
