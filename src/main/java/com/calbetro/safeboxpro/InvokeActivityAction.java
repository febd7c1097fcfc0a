package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.PressCallback;

/**
 * Despite the name, pressing only locks the safebox.
 */
class InvokeActivityAction implements PressCallback {
	final SafeboxActivity activity;

	InvokeActivityAction(SafeboxActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPress() {
		activity.clearAndFinish();
	}
}
