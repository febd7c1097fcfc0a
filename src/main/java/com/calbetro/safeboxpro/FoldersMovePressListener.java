package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.PressCallback;

import java.io.File;

/**
 * Press handler forwarding both captured flags unchanged and in order to addFilesToFolder;
 * swapping them swaps copy and move meaning.
 */
class FoldersMovePressListener implements PressCallback {
	final SafeboxFoldersListActivity activity;
	private final File[] files;
	private final boolean copyFlag;
	private final boolean moveFlag;

	FoldersMovePressListener(SafeboxFoldersListActivity captured, File[] _files, boolean _copyFlag, boolean _moveFlag) {
		this.activity = captured;
		this.files = _files;
		this.copyFlag = _copyFlag;
		this.moveFlag = _moveFlag;
	}

	@Override
	public void onPress() {
		this.activity.addFilesToFolder(this.files, this.copyFlag, this.moveFlag);
	}
}
