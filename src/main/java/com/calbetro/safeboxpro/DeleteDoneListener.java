/*
 * Runs after DeleteTask finishes and brings the folder list activity back in line with the
 * deletion.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.tasks.DeleteCallback;
import com.calbetro.safeboxpro.utils.SafeboxEntry;

import java.util.ArrayList;

class DeleteDoneListener implements DeleteCallback {

	final DeleteConfirmListener owner;
	private final ArrayList items;
	DeleteDoneListener(DeleteConfirmListener owner, ArrayList items){
		this.owner = owner;
		this.items = items;
	}
	
	@Override
	public void onDeleteDone() {
		// In checkable (multi-select) mode the multi-selection top buttons are hidden, since the
		// selection no longer applies.
		if(SafeboxFoldersListActivity.folderAdapter.getCheckable()){
			owner.owner.activity.hideMultiTopbuttons();
		}
		// Clipboard entries are matched by type and title, so deleted items can no longer be
		// pasted. The panel and then the list are refreshed for the current folder.
		for(int i=0; i<items.size(); i++){
			owner.owner.activity.clipboardPanel.removeItem(((SafeboxEntry)items.get(i)).getType(), ((SafeboxEntry)items.get(i)).getTitle());
		}
		owner.owner.activity.clipboardPanel.showPanel(owner.owner.activity.currentFolder.getRid());
		owner.owner.activity.showFoldersList(owner.owner.activity.currentFolder.getRid(), true);
	}

}
