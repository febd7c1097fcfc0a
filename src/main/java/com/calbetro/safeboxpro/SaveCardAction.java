/*
 * Button action that saves the card being edited by calling the card editor's save method.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.PressCallback;

class SaveCardAction implements PressCallback {
	final SafeboxCardEditActivity activity;

	SaveCardAction(SafeboxCardEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPress() {
		activity.save();
	}
}
