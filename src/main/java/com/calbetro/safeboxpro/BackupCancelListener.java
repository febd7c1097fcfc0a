/*
 * Cancel callback that ends the backup activity when its dialog is cancelled, so the backup flow
 * is abandoned.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.CancelCallback;

class BackupCancelListener implements CancelCallback {
	final SafeboxBackupActivity activity;

	BackupCancelListener(SafeboxBackupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel() {
		activity.finish();
	}
}
