package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.CancelCallback;

/**
 * Cancel handler for sync; cancelling needs no cleanup, so the body is empty.
 */
class SyncCancelListener implements CancelCallback {
	final SafeboxFoldersListActivity activity;

	SyncCancelListener(SafeboxFoldersListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel() {
	}
}
