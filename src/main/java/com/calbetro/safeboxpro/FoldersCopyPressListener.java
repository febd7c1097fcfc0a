/*
 * Confirms a copy prompt by passing the captured files to the activity's insertFiles with both
 * flags false, where FolderDeleteCallback passes true as the first flag.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.PressCallback;

import java.io.File;

class FoldersCopyPressListener implements PressCallback {
	final SafeboxFoldersListActivity activity;
	private final File[] files;

	FoldersCopyPressListener(SafeboxFoldersListActivity activity, File[] files) {
		this.activity = activity;
		this.files = files;
	}

	@Override
	public void onPress() {
		this.activity.insertFiles(this.files, false, false);
	}
}
