/*
 * Saves the edit screen's title, description and file name into its SafeboxFile on a background
 * thread and reports the outcome. runSave copies the three view texts into the file, rejects an
 * empty title or an empty name, and otherwise persists with SafeboxFile.updateFile. Progress goes
 * through publishProgress to a non-cancelable dialog that is shown on the first update.
 * showSaveResult dismisses that dialog and either shows a warning toast on rejection or finishes
 * the editor with RESULT_OK.
 */
package com.calbetro.safeboxpro;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import android.util.Log;
import com.calbetro.safeboxpro.chooser.ProgressDialog;
import com.calbetro.safeboxpro.utils.AppLog;
import com.calbetro.safeboxpro.utils.SafeboxFile;
import com.calbetro.utils.Toaster;

class SaveFileAsyncTask extends AsyncTask {
    final SafeboxFileEditActivity activity;
    private static final int RESULT_OK = 0;
    private static final int RESULT_NO_FOLDER = 1;
    private static final int RESULT_NO_FILE_NAME = 2;
    /**
     * Never reassigned, so the success path of runSave always returns RESULT_OK.
     */
    private int result = RESULT_OK;
    private Context context;
    private SafeboxFile file;
    private ProgressDialog progressDialog;

    public SaveFileAsyncTask(SafeboxFileEditActivity activity, Context context, SafeboxFile file) {
        this.activity = activity;
        this.context = context;
        this.file = file;
        progressDialog = new ProgressDialog(this.context);
        progressDialog.setCancelable(false);
    }

    @Override
    protected void onPreExecute() {

    }

    // Save process
    protected Integer runSave(Void... args) {
        AppLog.logInfo("SaveFileAsyncTask.doInBackground()", Log.INFO);
        // The String[] becomes the varargs array itself, so the cast to String[] in
        // onProgressUpdate holds.
        publishProgress(new String[]{context.getString(R.string.save_in_progress)});

        file.setTitle(activity.titleView.getText().toString());
        file.setDescription(activity.descriptionView.getText().toString());
        file.setFileName(activity.nameView.getText().toString());

        // The fields are set before these checks, so a rejected save still leaves the new values
        // in the file object without persisting them. When both are blank, the title warning wins.
        if (TextUtils.isEmpty(file.getTitle())) {
            return RESULT_NO_FOLDER;

        } else if (TextUtils.isEmpty(file.getFileName())) {
            return RESULT_NO_FILE_NAME;
        }

        // Persist the updated file
        SafeboxFile.updateFile(file);

        return result;
    }

    // Report the save outcome and close the editor on success
    protected void showSaveResult(Integer result) {
        AppLog.logInfo("SaveFileAsyncTask.onPostExecute()", Log.INFO);
        progressDialog.dismiss();

        // After a warning the editor stays open, so the user can fill in the missing field and
        // save again.
        if (result == RESULT_NO_FOLDER) {
            Toaster.shortWarning(context, R.string.forget_to_specify_folder_title);
            return;
        } else if (result == RESULT_NO_FILE_NAME) {
            Toaster.shortWarning(context, R.string.forget_to_specify_file_name);
            return;
        }

        activity.setResult(Activity.RESULT_OK);
        activity.backHandler.finish();
    }

    protected void showSaveProgress(String... args) {
        AppLog.logInfo("SaveFileAsyncTask.onProgressUpdate()", Log.INFO);
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        progressDialog.setMessage(args[0]);
    }

    @Override
    protected Object doInBackground(Object... args) {
        return runSave((Void[]) args);
    }

    @Override
    protected void onPostExecute(Object result) {
        showSaveResult((Integer) result);
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        showSaveProgress((String[]) values);
    }
}
