/*
 * The Yes button of the overwrite question. It starts a backup task on the existing file with the
 * overwrite flag set and the storage-access choice made earlier, and reports status through
 * OverwriteErrorListener.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.PressCallback;
import com.calbetro.safeboxpro.tasks.BackupTask;

import java.io.File;

class OverwriteConfirmAction implements PressCallback {
	final BackupConfirmAction parent;
	private final File file;
	private final boolean useSaf;

	OverwriteConfirmAction(BackupConfirmAction parent, File file, boolean useSaf) {
		this.parent = parent;
		this.file = file;
		this.useSaf = useSaf;
	}

	@Override
	public void onPress() {
		new BackupTask(parent.activity, file, true, useSaf, new OverwriteErrorListener(this)).execute();
	}
}
