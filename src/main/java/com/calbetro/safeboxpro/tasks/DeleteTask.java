/*
 * Deletes a list of entries on a background thread inside one database transaction. Each entry is
 * routed by its numeric type code to the card, file, folder or shortcut delete helper, keyed by
 * its title. A non-cancellable dialog appears on the first progress update and is dismissed when
 * the task ends, after which the optional callback is told the work is done.
 */
package com.calbetro.safeboxpro.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.calbetro.safeboxpro.R;
import com.calbetro.safeboxpro.chooser.ProgressDialog;
import com.calbetro.safeboxpro.utils.AppLog;
import com.calbetro.safeboxpro.utils.SafeboxCard;
import com.calbetro.safeboxpro.utils.SafeboxDatabase;
import com.calbetro.safeboxpro.utils.SafeboxEntry;
import com.calbetro.safeboxpro.utils.SafeboxFile;
import com.calbetro.safeboxpro.utils.SafeboxFolder;
import com.calbetro.safeboxpro.utils.SafeboxShortcut;

import java.util.ArrayList;

public class DeleteTask extends AsyncTask<Void, String, Integer> {
    private static final int SUCCESS = 0;
    private DeleteCallback callback = null;

    /**
     * Stays false when the three-argument constructor is used; it is forwarded to the card, file
     * and folder deletes.
     */
    private boolean wipe = false;

    private ProgressDialog progressDialog;
    private ArrayList<SafeboxEntry> items;
    private Context context;

    public DeleteTask(Context context, ArrayList<SafeboxEntry> items, DeleteCallback callback) {
        super();
        this.context = context;
        this.callback = callback;
        progressDialog = new ProgressDialog(this.context);
        progressDialog.setCancelable(false);

        this.items = items;
    }

    public DeleteTask(Context context, ArrayList<SafeboxEntry> items, boolean wipe, DeleteCallback callback) {
        super();
        this.context = context;
        this.callback = callback;
        progressDialog = new ProgressDialog(this.context);
        progressDialog.setCancelable(false);

        this.items = items;
        this.wipe = wipe;
    }

    @Override
    protected Integer doInBackground(Void... params) {
        publishProgress(context.getResources().getString(R.string.delete_in_progress));
        AppLog.logInfo("DeleteAsyncTask.doInBackground() ");
        try {
            // Short pause after publishing progress; an interruption is ignored and deletion goes
            // ahead.
            Thread.sleep(50);
        } catch (InterruptedException ignored) {
        }

        try {
            // All deletes share one transaction: it is marked successful only after the loop
            // completes, and endTransaction in the finally block then commits, or rolls back every
            // delete in the batch if any helper threw.
            SafeboxDatabase.getDatabase().beginTransaction();
            for (int i = 0; i < items.size(); i++) {
                // Each type is tested in its own if statement; a code that matches none of them,
                // such as 0 or 11, is skipped without error.
                if (items.get(i).getType() == 3 || items.get(i).getType() == 5) {
                    SafeboxCard.deleteCard(items.get(i).getTitle(), wipe);
                }
                if (items.get(i).getType() == 7 || items.get(i).getType() == 9) {
                    SafeboxFile.deleteFile(items.get(i).getTitle(), wipe);
                }
                if (items.get(i).getType() == 1) {
                    SafeboxFolder.deleteFolder(items.get(i).getTitle(), wipe);
                }
                // Shortcut deletion takes only the title, so the wipe flag has no effect on these
                // types.
                if (items.get(i).getType() == 2 || items.get(i).getType() == 4 || items.get(i).getType() == 6 || items.get(i).getType() == 8 || items.get(i).getType() == 10) {
                    SafeboxShortcut.deleteShortcut(items.get(i).getTitle());
                }
            }
            SafeboxDatabase.getDatabase().setTransactionSuccessful();
        } finally {
            SafeboxDatabase.getDatabase().endTransaction();
        }

        // An empty list still returns SUCCESS; an exception thrown inside the loop leaves
        // doInBackground after the rollback.
        return SUCCESS;
    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);

        progressDialog.dismiss();

        if (callback != null) {
            callback.onDeleteDone();
        }
    }

    @Override
    protected void onProgressUpdate(String... progress) {
        super.onProgressUpdate(progress);
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }

        progressDialog.setMessage(progress[0]);
    }
}
