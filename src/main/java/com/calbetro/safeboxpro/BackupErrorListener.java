/*
 * Forwards the status and message of a fresh, non-overwriting backup task to the backup activity,
 * which reports the outcome.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.tasks.StatusCallback;

class BackupErrorListener implements StatusCallback {
	final BackupConfirmAction parent;

	BackupErrorListener(BackupConfirmAction parent) {
		this.parent = parent;
	}

	@Override
	public void onStatus(int status, String message) {
		parent.activity.backupFinished(status, message);
	}
}
