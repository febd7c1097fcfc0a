/*
 * Loads the favourites list in the background and then refreshes the favourites screen.
 * onPreExecute sets loading, and doInBackground schedules a progress check 500 ms out before
 * calling the activity's loadFavourites. onPostExecute clears loading, then redraws the
 * empty-state panel and the title for the current mode. The delayed ProgressUpdateRunnable
 * publishes a message only while loading is still true, so the progress dialog appears only if the
 * load is still running after about half a second. ListShowRunnable finally makes the list visible
 * again.
 */
package com.calbetro.safeboxpro;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;
import android.widget.ArrayAdapter;

import com.calbetro.safeboxpro.chooser.ProgressDialog;
import com.calbetro.safeboxpro.utils.SafeboxEntry;

class FavouritesLoadTask extends AsyncTask<Void, String, Integer>
{
	private static final int RESULT_OK = 0;

	final SafeboxFavouritesActivity activity;
	private ProgressDialog progressDialog;
	private Handler handler;
	/**
	 * Set true in onPreExecute and false at the start of showResults; ProgressUpdateRunnable reads
	 * it to skip the message once loading has ended.
	 */
	boolean loading=false;
	/**
	 * Passed to ListShowRunnable, which plays the list's layout animation only when this is false.
	 */
	boolean animate;

	public FavouritesLoadTask(final SafeboxFavouritesActivity activity, final Context context, final boolean animate) {
		super();
		this.activity = activity;
		this.animate = animate;
		this.progressDialog = new ProgressDialog(activity.getContext());
		this.progressDialog.setCancelable(false);
		this.handler = new Handler();
	}

	protected Integer loadFavourites(Void... params) {
		// The handler belongs to the thread that built the task, so this check runs on that
		// thread's looper after 500 ms, whatever loadFavourites is doing.
		handler.postDelayed(new ProgressUpdateRunnable(this), 500);
		activity.loadFavourites();
		return RESULT_OK;
	}

	@SuppressWarnings("unchecked")
	protected void showResults(Integer result) {
		super.onPostExecute(result);
		loading=false;

		// The list stays hidden while its adapter is refreshed and is shown again only by the
		// ListShowRunnable posted at the end.
		activity.getListView().setVisibility(View.INVISIBLE);
		activity.getListView().destroyDrawingCache();
		// Unchecked cast, hence the suppression; if the activity's adapter is not an ArrayAdapter
		// this throws ClassCastException.
		ArrayAdapter<SafeboxEntry> adapter = (ArrayAdapter<SafeboxEntry>) activity.getListAdapter();
		adapter.notifyDataSetChanged();

		// For an empty list, MODE_ALL offers the add button with the nothing-in-favourites text,
		// while other modes show a plain empty-list text and hide the button.
		if(adapter.getCount() == 0) {
			activity.noFavouritesLayout.setVisibility(View.VISIBLE);
			if(activity.mode == SafeboxFavouritesActivity.MODE_ALL) {
				activity.noFavouritesText.setText(R.string.nothing_in_favorites);
				activity.addButton.setVisibility(View.VISIBLE);
			} else {
				activity.noFavouritesText.setText(R.string.list_empty);
				activity.addButton.setVisibility(View.GONE);
			}
		} else {
			activity.noFavouritesLayout.setVisibility(View.GONE);
		}

		// Any mode other than recent or frequent, including MODE_ALL, gets the favourites title.
		if(activity.mode == SafeboxFavouritesActivity.MODE_RECENT) {
			activity.titleView.setText(R.string.recently_viewed);
		} else if(activity.mode == SafeboxFavouritesActivity.MODE_FREQUENT) {
			activity.titleView.setText(R.string.frequently_viewed);
		} else {
			activity.titleView.setText(R.string.favourites);
		}

		progressDialog.dismiss();
		// The list becomes visible in a later handler message, after this method returns.
		handler.post(new ListShowRunnable(this));
	}

	protected void updateProgressMessage(String... progress) {
		super.onProgressUpdate(progress);
		// The first progress message opens the dialog and each later one replaces its text;
		// progress must hold at least one element.
		if(!this.progressDialog.isShowing()) {
			this.progressDialog.show();
		}
		this.progressDialog.setMessage(progress[0]);
	}

	// Lets helper runnables of this package publish progress
	void publishMessage(String message) {
		publishProgress(message);
	}

	@Override
	protected Integer doInBackground(final Void... b) {
		return loadFavourites(b);
	}

	@Override
	protected void onPostExecute(final Integer b) {
		showResults(b);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		loading=true;
	}

	@Override
	protected void onProgressUpdate(String... progress) {
		updateProgressMessage(progress);
	}
}
