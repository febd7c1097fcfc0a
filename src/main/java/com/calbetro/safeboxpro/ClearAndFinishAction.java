/*
 * Button action that calls clearAndFinish on the main safebox activity; what happens is decided
 * entirely by that method.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.PressCallback;

/**
 * Pressing only locks the safebox.
 */
class ClearAndFinishAction implements PressCallback {
	final SafeboxActivity activity;

	ClearAndFinishAction(SafeboxActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPress() {
		activity.clearAndFinish();
	}
}
