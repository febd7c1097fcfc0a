package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.PressCallback;

/**
 * Press handler that empties the trash, despite its name.
 */
class RefreshPressListener implements PressCallback {
	final SafeboxFoldersListActivity activity;

	RefreshPressListener(SafeboxFoldersListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPress() {
		this.activity.emptyTrash();
	}
}
