/*
 * Confirms copying one entry from the copy dialog that FolderItemMenuListener shows; the clipboard
 * is changed only when the user presses the button.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.PressCallback;
import com.calbetro.safeboxpro.utils.ClipboardItem;
import com.calbetro.safeboxpro.utils.SafeboxEntry;

import java.util.ArrayList;

class CopyConfirmListener implements PressCallback {

	final FolderItemMenuListener owner;

	/**
	 * Passed in empty by FolderItemMenuListener, so after onPress it holds just this entry.
	 */
	private final ArrayList currentItems;

	private final SafeboxEntry folder;

	CopyConfirmListener(FolderItemMenuListener owner, ArrayList currentItems, SafeboxEntry folder){
		this.owner = owner;
		this.currentItems = currentItems;
		this.folder = folder;
	}
	@Override
	public void onPress() {
		currentItems.add(new ClipboardItem(folder.getType(), folder.getTitle(), folder.getUsername(), 2));
		// The entry is stored under the currently shown folder's rid, with the same ClipboardItem
		// mode 2 that the direct copy path uses.
		owner.activity.clipboardPanel.storeItems(owner.activity.currentFolder.getRid(), currentItems);
		
	}

}
