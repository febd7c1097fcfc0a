/*
 * Button action that finishes the backup activity, abandoning whichever backup or restore step is
 * showing.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.PressCallback;

class CloseBackupAction implements PressCallback {
	final SafeboxBackupActivity activity;

	CloseBackupAction(SafeboxBackupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPress() {
		activity.finish();
	}
}
