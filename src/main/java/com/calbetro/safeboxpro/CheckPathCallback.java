/*
 * Receives the storage helper's verdict on the chosen backup directory. A cancel closes the backup
 * activity, and a restricted or faulty location shows an error popup that closes it on dismissal.
 * Success opens the filename dialog with the path and the storage-access choice.
 */
package com.calbetro.safeboxpro;

import com.calbetro.utils.ISafHelper;
import com.calbetro.utils.Popuper;

import java.io.File;

class CheckPathCallback implements ISafHelper {
	final BackupFileSelectListener parent;

	CheckPathCallback(BackupFileSelectListener parent) {
		this.parent = parent;
	}

	@Override
	public void onCancel() {
		parent.activity.finish();
	}

	@Override
	public void onRestrictedOrFault() {
		Popuper.windowError(parent.activity.getContext(), R.string.cant_create_backup_write_restricted_or_fault, new FinishBackupOnDismiss(this));
	}

	@Override
	public void onSuccess(File path, boolean useSaf) {
		parent.activity.showFilenameDialog(path, useSaf);
	}
}
