/*
 * The No button of the restore confirmation dialog: it ends the backup activity without restoring
 * anything.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.PressCallback;

class CancelRestoreAction implements PressCallback {
	final RestoreFileSelectListener parent;

	CancelRestoreAction(RestoreFileSelectListener parent) {
		this.parent = parent;
	}

	@Override
	public void onPress() {
		parent.activity.finish();
	}
}
