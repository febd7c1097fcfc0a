/*
 * The No button of the overwrite question; declining ends the backup activity rather than
 * returning to the filename dialog.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.PressCallback;

class OverwriteDeclineAction implements PressCallback {
	final BackupConfirmAction parent;

	OverwriteDeclineAction(BackupConfirmAction parent) {
		this.parent = parent;
	}

	@Override
	public void onPress() {
		parent.activity.finish();
	}
}
