/*
 * Runs after a delete finishes. It leaves multi-select mode if the folder list is checkable,
 * removes each deleted entry from the clipboard panel by type and title, and then re-shows the
 * panel and reloads the list for the current folder.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.tasks.DeleteCallback;
import com.calbetro.safeboxpro.utils.SafeboxEntry;

import java.util.ArrayList;

class ApplyChangesListener implements DeleteCallback {
	final SafeboxFoldersListActivity activity;
	private final ArrayList items;

	ApplyChangesListener(SafeboxFoldersListActivity activity, ArrayList _items) {
		this.activity = activity;
		this.items = _items;
	}

	@Override
	public void onDeleteDone() {
		if (SafeboxFoldersListActivity.folderAdapter.getCheckable()) {
			this.activity.hideMultiTopbuttons();
		}
		for (int i = 0; i < this.items.size(); i++) {
			this.activity.clipboardPanel
					.removeItem(((SafeboxEntry) this.items.get(i)).getType(),
							((SafeboxEntry) this.items.get(i)).getTitle());
		}
		// The panel and the list are refreshed with the current folder's id as read when this
		// callback runs, not when the delete began.
		this.activity.clipboardPanel
				.showPanel(this.activity.currentFolder.getRid());
		this.activity.showFoldersList(
				this.activity.currentFolder.getRid(), true);
	}
}
