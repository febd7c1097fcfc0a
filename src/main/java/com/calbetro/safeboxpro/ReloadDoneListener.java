package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.tasks.SortOrderCallback;

/**
 * Runs after the folder's sort order has been saved: it hides the sort top buttons and reloads the
 * current folder's list.
 */
class ReloadDoneListener implements SortOrderCallback {
	final ReloadFoldersListener owner;
	ReloadDoneListener(ReloadFoldersListener owner){
		this.owner = owner;
	}
	@Override
	public void onSortOrderUpdated() {
		owner.activity.hideSortTopbuttons();
		owner.activity.showFoldersList(owner.activity.currentFolder.getRid(),true);
	}

}
