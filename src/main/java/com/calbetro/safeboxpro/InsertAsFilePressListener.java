package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.PressCallback;

import java.io.File;

/**
 * Press handler forwarding both flags unchanged and in order to addFilesToFolder: whether the
 * originals are deleted once stored, and whether they are deleted through the Storage Access
 * Framework.
 */
class InsertAsFilePressListener implements PressCallback {
	final SafeboxFoldersListActivity activity;
	private final File[] files;
	private final boolean deleteOnDone;
	private final boolean withSaf;

	/**
	 * The files array is stored as passed, not copied, so changes the caller makes before the
	 * press reach addFilesToFolder.
	 */
	InsertAsFilePressListener(SafeboxFoldersListActivity activity, File[] files, boolean deleteOnDone, boolean withSaf) {
		this.activity = activity;
		this.files = files;
		this.deleteOnDone = deleteOnDone;
		this.withSaf = withSaf;
	}

	@Override
	public void onPress() {
		this.activity.addFilesToFolder(this.files, this.deleteOnDone, this.withSaf);
	}
}
