/*
 * On press, hands the whole trash-emptying operation to the activity's emptyTrash. It keeps no
 * state except the activity.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.PressCallback;

/**
 * Press handler that empties the trash.
 */
class EmptyTrashPressListener implements PressCallback {
	final SafeboxFoldersListActivity activity;

	EmptyTrashPressListener(SafeboxFoldersListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPress() {
		this.activity.emptyTrash();
	}
}
