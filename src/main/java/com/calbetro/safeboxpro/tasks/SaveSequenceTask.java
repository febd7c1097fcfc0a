/*
 * Saves the on-screen order of a FolderListAdapter's entries to the database on a worker thread,
 * inside one transaction, behind a non-cancelable progress dialog. saveSequence gives each entry
 * its 1-based adapter position and routes it by entry type to the matching updateSequence helper.
 * notifyResult then dismisses the dialog and calls onSaveDone.
 */
package com.calbetro.safeboxpro.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.calbetro.safeboxpro.R;
import com.calbetro.safeboxpro.adapter.FolderListAdapter;
import com.calbetro.safeboxpro.chooser.ProgressDialog;
import com.calbetro.safeboxpro.utils.AppLog;
import com.calbetro.safeboxpro.utils.SafeboxCard;
import com.calbetro.safeboxpro.utils.SafeboxDatabase;
import com.calbetro.safeboxpro.utils.SafeboxEntry;
import com.calbetro.safeboxpro.utils.SafeboxFile;
import com.calbetro.safeboxpro.utils.SafeboxFolder;
import com.calbetro.safeboxpro.utils.SafeboxShortcut;

public class SaveSequenceTask extends AsyncTask {
	private static final int RESULT_OK = 0;
	
	private Context context;
	private FolderListAdapter albums;
	private SaveSequenceListener listener;

	private ProgressDialog progressDialog;

	public SaveSequenceTask(Context context, FolderListAdapter albums, SaveSequenceListener listener) {
		this.context = context;
		this.albums = albums;
		this.listener = listener;

		this.progressDialog = new ProgressDialog(this.context);
		this.progressDialog.setCancelable(false);
	}

	protected Integer saveSequence(Void... params) {
		publishProgress(new String[]{this.context.getString(R.string.save_in_progress)});
		
		AppLog.logInfo("SaveSequenceAsyncTask.doInBackground()");
		
		SafeboxDatabase.getDatabase().beginTransaction();
		
		// Position j is stored as j + 1, so the first entry gets 1. Entries are identified by
		// their getTitle() value, and a type that matches no branch gets no update.
		for (int j = 0; j < this.albums.getCount(); j++) {
			SafeboxEntry item = (SafeboxEntry) this.albums.getItem(j);

			// Type 1 goes to folders, 3 and 5 to cards, 7 and 9 to files, and the even types 2 to
			// 10 to shortcuts; at most one branch matches an entry.
			if (item.getType() == 1) {
				SafeboxFolder.updateSequence(item.getTitle(), j + 1);
			}

			if (item.getType() == 3
					|| item.getType() == 5) {
				SafeboxCard.updateSequence(item.getTitle(), j + 1);
			}

			if (item.getType() == 7
					|| item.getType() == 9) {
				SafeboxFile.updateSequence(item.getTitle(), j + 1);
			}

			if (item.getType() == 2
					|| item.getType() == 4
					|| item.getType() == 6
					|| item.getType() == 8
					|| item.getType() == 10) {
				SafeboxShortcut.updateSequence(item.getTitle(), j + 1);
			}
		}
		
		// Marked successful only after the whole list is written, so the sequence updates are
		// committed together.
		SafeboxDatabase.getDatabase().setTransactionSuccessful();
		SafeboxDatabase.getDatabase().endTransaction();

		return RESULT_OK;
	}

	protected void notifyResult(Integer result) {
		super.onPostExecute(result);

		this.progressDialog.dismiss();

		if (this.listener != null) {
			this.listener.onSaveDone();
		}
	}

	protected void updateProgress(String... progress) {
		super.onProgressUpdate(progress);

		if (!this.progressDialog.isShowing()) {
			this.progressDialog.show();
		}

		this.progressDialog.setMessage(progress[0]);
	}

	@Override
	protected Object doInBackground(Object... params) {
		return saveSequence((Void[]) params);
	}

	@Override
	protected void onPostExecute(Object o) {
		notifyResult((Integer) o);
	}

	@Override
	protected void onProgressUpdate(Object... values) {
		updateProgress((String[]) values);
	}
}
