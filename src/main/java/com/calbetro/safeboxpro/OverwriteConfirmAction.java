package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.PressCallback;
import com.calbetro.safeboxpro.tasks.BackupTask;

import java.io.File;

/**
 * Runs the backup after the user agreed to replace an existing file, so the third argument is
 * true.
 */
class OverwriteConfirmAction implements PressCallback {
	final BackupConfirmAction parent;
	private final File file;
	private final boolean overwrite;

	OverwriteConfirmAction(BackupConfirmAction parent, File file, boolean overwrite) {
		this.parent = parent;
		this.file = file;
		this.overwrite = overwrite;
	}

	@Override
	public void onPress() {
		new BackupTask(parent.activity, file, true, overwrite, new OverwriteErrorListener(this)).execute();
	}
}
