/*
 * Cancel callback of the overwrite question dialog; cancelling finishes the backup activity
 * instead of writing.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.CancelCallback;

class OverwriteCancelListener implements CancelCallback {
	final BackupConfirmAction parent;

	OverwriteCancelListener(BackupConfirmAction parent) {
		this.parent = parent;
	}

	@Override
	public void onCancel() {
		parent.activity.finish();
	}
}
