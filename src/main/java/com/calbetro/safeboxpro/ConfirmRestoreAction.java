/*
 * The Yes button of the restore confirmation. It starts a restore task for the selected file, and
 * RestoreTaskListener receives the result and reaches the activity back through this object's
 * parent chain.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.PressCallback;
import com.calbetro.safeboxpro.tasks.RestoreTask;

import java.io.File;

class ConfirmRestoreAction implements PressCallback {
	final RestoreFileSelectListener parent;
	private final File file;

	ConfirmRestoreAction(RestoreFileSelectListener parent, File file) {
		this.parent = parent;
		this.file = file;
	}

	@Override
	public void onPress() {
		new RestoreTask(parent.activity, file, new RestoreTaskListener(this)).execute();
	}
}
