package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.CancelCallback;

/**
 * Cancel handler for the insert-or-import question; cancelling needs no cleanup, so the body is
 * empty.
 */
class InsertChoiceCancelListener implements CancelCallback {
	/**
	 * Stored only as the owner link; onCancel does not read it.
	 */
	final SafeboxFoldersListActivity activity;

	InsertChoiceCancelListener(SafeboxFoldersListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel() {
	}
}
