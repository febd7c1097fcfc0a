/*
 * Dismiss handler for the write-restricted error popup; it finishes the backup activity through
 * two parent links.
 */
package com.calbetro.safeboxpro;

import com.calbetro.utils.Popuper;

class FinishBackupOnDismiss implements Popuper.OnDismiss {
	final CheckPathCallback parent;

	FinishBackupOnDismiss(CheckPathCallback parent) {
		this.parent = parent;
	}

	@Override
	public void onDismiss() {
		parent.parent.activity.finish();
	}
}
