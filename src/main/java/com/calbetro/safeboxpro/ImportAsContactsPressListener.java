package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.PressCallback;

import java.io.File;

/**
 * Press handler passing the captured files and flag to importFiles, to import a vCard as contacts.
 */
class ImportAsContactsPressListener implements PressCallback {
	final SafeboxFoldersListActivity activity;
	private final File[] files;
	private final boolean removeFlag;

	ImportAsContactsPressListener(SafeboxFoldersListActivity activity, File[] files, boolean removeFlag) {
		this.activity = activity;
		this.files = files;
		this.removeFlag = removeFlag;
	}

	@Override
	public void onPress() {
		// Files and flag are captured at construction; the press passes them on without checking
		// them.
		this.activity.importFiles(this.files, this.removeFlag);
	}
}
