/*
 * Reacts to the backup directory chooser. Both outcomes give a short vibration. A cancel closes
 * the backup activity, and a chosen directory goes to the storage helper, whose CheckPathCallback
 * decides what happens next.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.FileResultCallback;
import com.calbetro.utils.Vibro;

import java.io.File;

class BackupFileSelectListener implements FileResultCallback {
	final SafeboxBackupActivity activity;

	BackupFileSelectListener(SafeboxBackupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel() {
		Vibro.doShort(activity.getContext());
		activity.finish();
	}

	@Override
	public void onFileChosen(File file) {
		Vibro.doShort(activity.getContext());
		activity.storageHelper.checkPath(file, new CheckPathCallback(this));
	}
}
