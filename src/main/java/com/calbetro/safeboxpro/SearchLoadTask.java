/*
 * Runs a search off the main thread. runSearch first publishes a searching message, which brings
 * up the non-cancelable progress dialog, and then lets the activity search. showSearchDone then
 * refreshes the list adapter and dismisses the dialog.
 */
package com.calbetro.safeboxpro;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.ArrayAdapter;

import com.calbetro.safeboxpro.chooser.ProgressDialog;

@SuppressWarnings({"ClassWithoutLogger"})
class SearchLoadTask extends AsyncTask<Void, String, Integer> {
    private Context context;
    final SafeboxSearchActivity activity;
    private ProgressDialog progressDialog;

    private static final int RESULT_DONE = 0;

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    protected void showSearchDone(final Integer result) {
        super.onPostExecute(result);

        ((ArrayAdapter) activity.getListAdapter()).notifyDataSetChanged();
        progressDialog.dismiss();
    }

    protected void showSearchProgress(final String... progress) {
        super.onProgressUpdate(progress);
        // The dialog is shown on the first progress update, not in onPreExecute.
        if (!progressDialog.isShowing())
            progressDialog.show();
        progressDialog.setMessage(progress[0]);
    }

    public SearchLoadTask(SafeboxSearchActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
        progressDialog = new ProgressDialog(this.context);
        progressDialog.setCancelable(false);
    }

    protected Integer runSearch(Void... voidArr) {

        // With the query abc, the message is the searching string followed by " 'abc'...".
        publishProgress(activity.getString(R.string.searching).concat(" '").concat(activity.searchQuery).concat("'..."));

        activity.doSearch();

        return RESULT_DONE;
    }

    @Override
    protected Integer doInBackground(Void... voidArr) {
        return runSearch(voidArr);
    }

    @Override
    protected void onPostExecute(Integer result) {
        showSearchDone(result);
    }

    @Override
    protected void onProgressUpdate(String... progress) {
        showSearchProgress(progress);
    }
}
