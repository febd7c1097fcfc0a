/*
 * Builds the reminder lists off the main thread. doInBackground has the activity fill folderItems
 * and cardItems, and onPostExecute hands both lists to showReminderLists and dismisses the
 * non-cancelable progress dialog. A progress message appears only if loading is still running 500
 * ms after the start.
 */
package com.calbetro.safeboxpro;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.calbetro.safeboxpro.chooser.ProgressDialog;

import java.util.ArrayList;

@SuppressWarnings({"ClassWithoutLogger"})
class RemindersLoadTask extends AsyncTask<Void, String, Integer> {
    private Handler handler;
    final SafeboxRemindersActivity activity;
    // Set true in onPreExecute and false once the lists are shown; ProgressShowRunnable reads it
    // to decide whether to show progress.
    boolean loading = false;
    private ProgressDialog progressDialog;
    ArrayList folderItems = new ArrayList<>();
    ArrayList cardItems = new ArrayList<>();

    private static final int RESULT_LOADED = 200;

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        loading = true;
    }

    protected void showLoadedItems(final Integer result) {
        super.onPostExecute(result);

        activity.showReminderLists(folderItems, cardItems);
        loading = false;
        progressDialog.dismiss();
    }

    protected void showLoadProgress(final String... progress) {
        super.onProgressUpdate(progress);
        if (!progressDialog.isShowing())
            progressDialog.show();
        progressDialog.setMessage(progress[0]);
    }

    public RemindersLoadTask(SafeboxRemindersActivity activity, Context context) {
        this.activity = activity;
        progressDialog = new ProgressDialog(this.activity.getContext());
        progressDialog.setCancelable(false);
        // A Handler built without a Looper argument binds to the constructing thread. The task
        // must therefore be created on a thread with a Looper, normally the main one, and the
        // delayed runnable then runs there.
        handler = new Handler();
    }

    protected Integer loadItems(Void... voidArr) {
        // For example, a load that finishes in 300 ms clears loading before the 500 ms runnable
        // runs, so no dialog appears.
        handler.postDelayed(new ProgressShowRunnable(this), 500);
        activity.groupReminders(folderItems, cardItems);
        return RemindersLoadTask.RESULT_LOADED;
    }

    // Lets the delayed runnable publish progress, since publishProgress is protected
    void postProgress(String message) {
        publishProgress(message);
    }

    @Override
    protected Integer doInBackground(Void... voidArr) {
        return loadItems(voidArr);
    }

    @Override
    protected void onPostExecute(Integer result) {
        showLoadedItems(result);
    }

    @Override
    protected void onProgressUpdate(String... progress) {
        showLoadProgress(progress);
    }
}
