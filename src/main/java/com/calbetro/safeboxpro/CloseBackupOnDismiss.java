/*
 * Popup dismiss handler that finishes the backup activity once the user closes the popup.
 */
package com.calbetro.safeboxpro;

import com.calbetro.utils.Popuper;

class CloseBackupOnDismiss implements Popuper.OnDismiss {
	final SafeboxBackupActivity activity;

	CloseBackupOnDismiss(SafeboxBackupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss() {
		activity.finish();
	}
}
