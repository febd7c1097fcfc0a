/*
 * Cancel callback for a delete prompt. Cancelling does nothing, so the list and the selection stay
 * as they were.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.CancelCallback;

class DeleteCancelListener implements CancelCallback {
	final SafeboxFoldersListActivity activity;

	DeleteCancelListener(SafeboxFoldersListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel() {
	}
}
