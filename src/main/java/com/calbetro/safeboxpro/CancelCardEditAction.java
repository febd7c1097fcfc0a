/*
 * Button action that closes the card editor through its back-press guard rather than by finishing
 * the activity directly.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.PressCallback;

class CancelCardEditAction implements PressCallback {
	final SafeboxCardEditActivity activity;

	CancelCardEditAction(SafeboxCardEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPress() {
		activity.backPressGuard.finish();
	}
}
