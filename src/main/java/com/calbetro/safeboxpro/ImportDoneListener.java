/*
 * Ends an insert operation. The result code and the item list are not read: it always clears the
 * pending-files setting and shows the current folder again.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.tasks.InsertResultListener;
import com.calbetro.safeboxpro.utils.AppSettings;

import java.util.ArrayList;

class ImportDoneListener implements InsertResultListener {
	final SafeboxFoldersListActivity activity;

	ImportDoneListener(SafeboxFoldersListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onInsertDone(int resultCode, @SuppressWarnings("rawtypes") ArrayList items) {
		AppSettings.clearPendingFiles();
		this.activity.showFolder(this.activity.currentFolder.getRid());
	}
}
