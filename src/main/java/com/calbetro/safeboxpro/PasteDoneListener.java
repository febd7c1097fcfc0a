package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.tasks.PasteListener;

/**
 * Completion handler for PasteTask that resets the clipboard panel and refreshes the current
 * folder.
 */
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
		// Result -1 matches Activity.RESULT_OK, telling the caller that contents changed.
		this.parent.activity.setResult(-1);
	}
}
