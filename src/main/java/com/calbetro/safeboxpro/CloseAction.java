/*
 * Button action that finishes the main safebox activity when pressed.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.PressCallback;

class CloseAction implements PressCallback {
	final SafeboxActivity activity;

	CloseAction(SafeboxActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPress() {
		activity.finish();
	}
}
