/*
 * Saves a new sort order for one folder on a background thread, inside a transaction on the shared
 * database. A non-cancelable progress dialog is shown by the first progress message and dismissed
 * before SortOrderCallback is told that the update is done.
 */
package com.calbetro.safeboxpro.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.calbetro.safeboxpro.R;
import com.calbetro.safeboxpro.chooser.ProgressDialog;
import com.calbetro.safeboxpro.utils.AppLog;
import com.calbetro.safeboxpro.utils.SafeboxDatabase;
import com.calbetro.safeboxpro.utils.SafeboxFolder;

public class UpdateFolderSortOrderAsyncTask extends AsyncTask<Void, String, Integer>
{
    /**
     * The only value doInBackground returns; onPostExecute does not look at it.
     */
    private static final int RESULT_OK = 0;

    private Context context;

    private SortOrderCallback callback;
    private ProgressDialog progressDialog;

    private String folderUuid;
    private int sortOrder;

    public UpdateFolderSortOrderAsyncTask(Context context, String folderUuid, int sortOrder, SortOrderCallback callback)
    {
        this.context = context;
        this.folderUuid = folderUuid;
        this.sortOrder = sortOrder;
        this.callback = callback;
        progressDialog = new ProgressDialog(this.context);
        progressDialog.setCancelable(false);
    }

    @Override
    protected Integer doInBackground(Void... params)
    {
        // Published first so the dialog is already on screen, on the UI thread, while the update
        // runs.
        publishProgress(context.getString(R.string.save_in_progress));

        AppLog.logInfo("UpdateFolderSortOrderAsyncTask.doInBackground()");
        // The update runs inside a transaction on the shared database object, which is fetched
        // again for each call.
        SafeboxDatabase.getDatabase().beginTransaction();
        SafeboxFolder.updateSortOrder(folderUuid, sortOrder);
        SafeboxDatabase.getDatabase().setTransactionSuccessful();
        SafeboxDatabase.getDatabase().endTransaction();
        return RESULT_OK;
    }

    @Override
    protected void onPostExecute(Integer integer)
    {
        super.onPostExecute(integer);
        // Dismissed before the callback so the caller can refresh its view with no dialog in
        // front.
        progressDialog.dismiss();
        if (callback != null)
            callback.onSortOrderUpdated();
    }

    @Override
    protected void onProgressUpdate(String... progress)
    {
        super.onProgressUpdate(progress);
        if (!progressDialog.isShowing())
        {
            progressDialog.show();
        }
        progressDialog.setMessage(progress[0]);
    }
}
