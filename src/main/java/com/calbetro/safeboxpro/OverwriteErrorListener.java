/*
 * Forwards the overwriting backup task's status and message to the backup activity, reached
 * through two parent links.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.tasks.StatusCallback;

class OverwriteErrorListener implements StatusCallback {
	final OverwriteConfirmAction parent;

	OverwriteErrorListener(OverwriteConfirmAction parent) {
		this.parent = parent;
	}

	@Override
	public void onStatus(int status, String message) {
		parent.parent.activity.backupFinished(status, message);
	}
}
