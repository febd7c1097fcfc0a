/*
 * Handles a drag-and-drop reorder in the folder list. It moves the dragged entry within the shared
 * static adapter and sets the activity's sortMode flag.
 */
package com.calbetro.safeboxpro;

import com.mobeta.android.dslv.DragSortListView.DropListener;
import com.calbetro.safeboxpro.utils.SafeboxEntry;

class FolderDropListener implements DropListener {
	final SafeboxFoldersListActivity activity;

	FolderDropListener(SafeboxFoldersListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void drop(int from, int to) {
		SafeboxEntry itemFrom = (SafeboxEntry) SafeboxFoldersListActivity.folderAdapter.getItem(from);
		SafeboxEntry itemTo = (SafeboxEntry) SafeboxFoldersListActivity.folderAdapter.getItem(to);
		// entries of type 12 and 0 cannot be a drop target
		if ((itemTo.getType() != 12) && (itemTo.getType() != 0)) {
			// The entry is removed before it is reinserted, so indexes shift. For example,
			// dropping from 3 to 1 puts the entry at index 1 and moves the old entries 1 and 2
			// down by one.
			SafeboxFoldersListActivity.folderAdapter.remove(itemFrom);
			SafeboxFoldersListActivity.folderAdapter.insert(itemFrom, to);
			this.activity.sortMode = true;
			SafeboxFoldersListActivity.folderAdapter
					.notifyDataSetChanged();
		}
	}
}
