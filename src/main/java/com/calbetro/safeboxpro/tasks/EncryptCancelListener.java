/*
 * Handles the user cancelling the encryption progress dialog by showing a short warning and
 * setting the task's cancelled flag, which the background loop polls between steps.
 */
package com.calbetro.safeboxpro.tasks;

import android.content.DialogInterface;

import com.calbetro.safeboxpro.R;
import com.calbetro.utils.Toaster;

class EncryptCancelListener implements DialogInterface.OnCancelListener {
	final EncryptFileTask task;

	EncryptCancelListener(EncryptFileTask task) {
		this.task = task;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		Toaster.shortWarning(task.context, R.string.cancelled);
		task.cancelled = true;
	}
}
