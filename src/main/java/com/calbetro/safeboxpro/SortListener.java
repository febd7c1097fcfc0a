/*
 * Result callback of a sort chooser: the chosen result id becomes a comparator that sorts the
 * shared static folder adapter. The extra result object is ignored.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.adapter.FolderListAdapter;
import com.calbetro.safeboxpro.chooser.ResultCallback;

class SortListener implements ResultCallback {
	final SafeboxFoldersListActivity activity;
	SortListener(SafeboxFoldersListActivity activity){
		this.activity = activity;
	}

	@Override
	public void onResult(int resultId, Object obj) {
		SafeboxFoldersListActivity.folderAdapter.sort(FolderListAdapter.createComparator(resultId));
        // Calling notifyDataSetChanged redraws the list in the new order.
        SafeboxFoldersListActivity.folderAdapter.notifyDataSetChanged();
		
	}
	/**
	 * Cancelling the chooser leaves the current order unchanged.
	 */
	@Override
	public void onCancel() {
		
	}
		
}
