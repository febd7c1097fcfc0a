/*
 * Links clipboard panel actions to the activity. A paste starts a background PasteTask into the
 * current folder, and PasteDoneListener handles its completion. A cancel clears the clipboard and
 * reloads the folder list in only one case.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.tasks.PasteTask;
import com.calbetro.safeboxpro.utils.AppLog;
import com.calbetro.safeboxpro.utils.ClipboardActionListener;
import com.calbetro.safeboxpro.utils.ClipboardItem;

import java.util.ArrayList;

class ClipboardCallback implements ClipboardActionListener {
	final SafeboxFoldersListActivity activity;

	ClipboardCallback(SafeboxFoldersListActivity activity) {
		this.activity = activity;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onPaste(ArrayList cos) {
		AppLog.logInfo(
				"SafeboxFoldersListActivity.SafeboxClipboard.OnClipboard().OnPaste() cos.size()="
						+ cos.size());
		// The target folder id is read at this point, so the paste goes into whichever folder is
		// current when the user pastes.
		new PasteTask(this.activity.getContext(), cos,
				this.activity.currentFolder.getRid(), new PasteDoneListener(
						this)).execute(new Void[0]);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onCancel(ArrayList cos) {
		AppLog.logInfo(
				"SafeboxFoldersListActivity.SafeboxClipboard.OnClipboard().OnCancel() cos.size()="
						+ cos.size());
		// The list is reloaded only when the first item came from the current folder and has
		// action 1; otherwise the clipboard is only reset. The size check comes first, so get(0)
		// is never called on an empty list.
		if ((cos.size() <= 0)
				|| (!this.activity.currentFolder.getRid().equals(
						((ClipboardItem) cos.get(0)).getParentRId()))
				|| (((ClipboardItem) cos.get(0)).getAction() != 1))
			this.activity.clipboardPanel.resetClipboard();
		else {
			this.activity.clipboardPanel.resetClipboard();
			this.activity.showFoldersList(
					this.activity.currentFolder.getRid(), true);
		}
	}
}
