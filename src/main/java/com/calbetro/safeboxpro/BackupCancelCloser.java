/*
 * Cancel callback that finishes the main safebox activity when the dialog it is attached to is
 * cancelled.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.CancelCallback;

class BackupCancelCloser implements CancelCallback {
	final SafeboxActivity activity;

	BackupCancelCloser(SafeboxActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel() {
		activity.finish();
	}
}
