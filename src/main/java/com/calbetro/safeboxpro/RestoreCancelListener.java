/*
 * Cancel callback of the restore confirmation dialog; cancelling finishes the backup activity
 * without starting a restore.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.CancelCallback;

class RestoreCancelListener implements CancelCallback {
	final RestoreFileSelectListener parent;

	RestoreCancelListener(RestoreFileSelectListener parent) {
		this.parent = parent;
	}

	@Override
	public void onCancel() {
		parent.activity.finish();
	}
}
