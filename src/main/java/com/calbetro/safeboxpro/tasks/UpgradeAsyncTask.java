/*
 * Runs the database upgrade on a background thread behind a non-cancelable progress dialog. On the
 * UI thread afterwards it either shows a long error toast when the upgrade reports failure, or
 * opens SafeboxFoldersListActivity with a fixed folderRId extra.
 */
package com.calbetro.safeboxpro.tasks;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.calbetro.safeboxpro.R;
import com.calbetro.safeboxpro.SafeboxFoldersListActivity;
import com.calbetro.safeboxpro.chooser.ProgressDialog;
import com.calbetro.safeboxpro.utils.AppLog;
import com.calbetro.safeboxpro.utils.DatabaseUpgrader;
import com.calbetro.utils.Toaster;

public class UpgradeAsyncTask extends AsyncTask<Void, String, Integer>
{
    private static final int RESULT_OK = 0;
    /**
     * Only this value is checked in onPostExecute; any other result is treated as success.
     */
    private static final int RESULT_FAILED = 9;

    private Context context;


    private ProgressDialog progressDialog;

    public UpgradeAsyncTask(Context context)
    {
        this.context = context;
        progressDialog = new ProgressDialog(this.context);
        progressDialog.setCancelable(false);
    }

    @Override
    protected Integer doInBackground(Void... params)
    {
        publishProgress(context.getResources().getString(R.string.upgrade_in_progress));

        AppLog.logInfo("UpgradeAsyncTask().doInBackground()");

        // runUpgrade's boolean is mapped to the two result codes.
        if (DatabaseUpgrader.runUpgrade())
            return RESULT_OK;
        else
            return RESULT_FAILED;
    }

    @Override
    protected void onPostExecute(Integer integer)
    {
        progressDialog.dismiss();

        AppLog.logInfo("UpgradeAsyncTask().onPostExecute() result=" + integer);

        // On failure no activity is started; the user stays on the current screen with the toast.
        if (integer == RESULT_FAILED)
        {
            Toaster.longError(context, R.string.upgrade_unsuccessful_message);
        }
        else
        {
            Intent intent = new Intent(context, SafeboxFoldersListActivity.class);
            intent.putExtra("folderRId", "00000000-0000-0000-0000-000000000000");
            context.startActivity(intent);
        }
    }

    @Override
    protected void onProgressUpdate(String... progress)
    {
        if (!progressDialog.isShowing())
        {
            progressDialog.show();
        }
        progressDialog.setMessage(progress[0]);
    }
}
