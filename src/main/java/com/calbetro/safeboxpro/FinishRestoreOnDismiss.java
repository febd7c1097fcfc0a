/*
 * Dismiss handler for the failed-restore popup; it walks three parent links to the backup activity
 * and finishes it.
 */
package com.calbetro.safeboxpro;

import com.calbetro.utils.Popuper;

class FinishRestoreOnDismiss implements Popuper.OnDismiss {
	final RestoreTaskListener parent;

	FinishRestoreOnDismiss(RestoreTaskListener parent) {
		this.parent = parent;
	}

	@Override
	public void onDismiss() {
		parent.parent.parent.activity.finish();
	}
}
