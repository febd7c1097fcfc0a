/*
 * Finishes a paste started by ClipboardCallback. It clears the clipboard, reloads the current
 * folder's list and sets the activity's result.
 */
package com.calbetro.safeboxpro;

import android.app.Activity;
import com.calbetro.safeboxpro.tasks.PasteListener;

class PasteDoneListener implements PasteListener {
	final ClipboardCallback parent;

	PasteDoneListener(ClipboardCallback cb) {
		this.parent = cb;
	}

	@Override
	public void onPasteDone() {
		this.parent.activity.clipboardPanel.resetClipboard();
		this.parent.activity.showFoldersList(
				this.parent.activity.currentFolder.getRid(), true);
		// RESULT_OK tells the caller that contents changed.
		this.parent.activity.setResult(Activity.RESULT_OK);
	}
}
