/*
 * Runs after a sequence save finishes. It sets the current folder's sort order to 12 in memory,
 * then saves the same value in the background. When that save is done, ReloadDoneListener
 * refreshes the list.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.tasks.SaveSequenceListener;
import com.calbetro.safeboxpro.tasks.UpdateFolderSortOrderAsyncTask;

class ReloadFoldersListener implements SaveSequenceListener{
	final SafeboxFoldersListActivity activity;
	ReloadFoldersListener(SafeboxFoldersListActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onSaveDone() {
		// The in-memory value is set before the async save, so the folder object already matches
		// before the write completes.
		activity.currentFolder.setSortOrder(12);
		UpdateFolderSortOrderAsyncTask updateFolderSortOrderAsyncTask = new UpdateFolderSortOrderAsyncTask(activity.getContext(), activity.currentFolder.getRid(), 12, new ReloadDoneListener(this));
		updateFolderSortOrderAsyncTask.execute();
		
	}

}
