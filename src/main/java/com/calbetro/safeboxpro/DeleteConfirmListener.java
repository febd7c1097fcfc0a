/*
 * Yes-button callback of the delete dialog: it deletes one entry in the background with DeleteTask
 * and passes the permanent flag through.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.PressCallback;
import com.calbetro.safeboxpro.tasks.DeleteTask;
import com.calbetro.safeboxpro.utils.SafeboxEntry;

import java.util.ArrayList;

class DeleteConfirmListener implements PressCallback {

	final FolderItemMenuListener owner;
	private final SafeboxEntry folder;
	private final boolean permanent;
	DeleteConfirmListener(FolderItemMenuListener owner, SafeboxEntry folder, boolean permanent){
		this.owner = owner;
		this.folder = folder;
		this.permanent = permanent;
	}
	
	
	@Override
	public void onPress() {
		// DeleteTask takes a list, so the single entry is wrapped in one. The same list goes to
		// DeleteDoneListener so it knows which clipboard entries to drop.
		ArrayList<SafeboxEntry> items = new ArrayList<SafeboxEntry>();
		items.add(folder);
		DeleteTask deleteTask = new DeleteTask(owner.activity.getContext(), items, permanent, new DeleteDoneListener(this, items));
		deleteTask.execute();
		
	}

}
