/*
 * Saves the edited folder on a background thread behind a non-cancelable progress dialog. The raw
 * AsyncTask overrides only forward: doInBackground to saveFolder, onProgressUpdate to
 * updateSaveProgress, and onPostExecute to onSaveFinished. saveFolder copies the text fields into
 * the activity's folder, inserts or updates it and returns a status code that onSaveFinished acts
 * on.
 */
package com.calbetro.safeboxpro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.calbetro.safeboxpro.chooser.ProgressDialog;
import com.calbetro.safeboxpro.utils.AppLog;
import com.calbetro.safeboxpro.utils.SafeboxFolder;
import com.calbetro.utils.Toaster;

class FolderSaveTask extends AsyncTask {
    private static final int RESULT_OK = 0;
    private static final int RESULT_NO_FOLDER = 1;
    /**
     * Set only when a folder without a rid is inserted; it stays null after an update and is what
     * onSaveFinished sends back.
     */
    private String newFolderRid = null;
    private ProgressDialog progressDialog;
    final SafeboxFolderEditActivity activity;

    public FolderSaveTask(SafeboxFolderEditActivity activity, Context context) {
        super();
        this.activity = activity;
        progressDialog = new ProgressDialog(activity.getContext());
        progressDialog.setCancelable(false);
    }

    /**
     * Returns 0 on success, 1 when the copied title is empty and nothing is stored, and 2 when the
     * insert or update threw. The title is checked as typed, so a single space passes while an
     * empty field gives 1.
     */
    protected Integer saveFolder(Void... params) {
        Integer result = Integer.valueOf(0);
        publishProgress(new String[]{activity.getResources().getString(R.string.save_in_progress)});
        activity.folder.setTitle(activity.titleEdit.getText().toString());
        activity.folder.setDescription(activity.descriptionEdit.getText().toString());
        if(TextUtils.isEmpty(activity.folder.getTitle())) {
            result = Integer.valueOf(1);
        } else {
            try {
                if(activity.folder.getRid() == null) {
                    newFolderRid = SafeboxFolder.addFolder(activity.folder);
                } else {
                    SafeboxFolder.updateFolder(activity.folder);
                }
            } catch (Exception e) {
                // A database error is logged and reported as a failure, so the editor stays open.
                AppLog.logThrowable(e);
                result = Integer.valueOf(2);
            }
        }

        return result;
    }

    protected void onSaveFinished(Integer result) {
        super.onPostExecute(result);
        progressDialog.dismiss();
        // Code 1 warns that a title is needed and leaves the editor open. Code 2 also leaves it
        // open, with only the dialog dismissed.
        if(result.intValue() == 1) {
            Toaster.shortWarning(activity.getContext(), R.string.forget_to_specify_folder_title);
        } else if(result.intValue() != 2) {
            // Sends RESULT_OK with the new rid, which stays null for an updated folder.
            activity.setResult(Activity.RESULT_OK, (new Intent()).putExtra("newRId", newFolderRid));
            activity.backHandler.finish();
        }

    }

    /**
     * The dialog is shown lazily on the first message, which saveFolder publishes before touching
     * the folder. Only messages[0] is displayed.
     */
    protected void updateSaveProgress(String... messages) {
        super.onProgressUpdate(messages);
        if(!progressDialog.isShowing()) {
            progressDialog.show();
        }

        progressDialog.setMessage(messages[0]);
    }

    @Override
    protected Object doInBackground(Object... params) {
        return saveFolder((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        onSaveFinished((Integer) result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        updateSaveProgress((String[]) values);
    }
}
