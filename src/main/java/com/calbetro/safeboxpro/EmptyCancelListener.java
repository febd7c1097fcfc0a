/*
 * Cancel callback for the card editor whose onCancel is empty, so a cancel does not finish the
 * editor.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.CancelCallback;

class EmptyCancelListener implements CancelCallback {
	final SafeboxCardEditActivity activity;

	EmptyCancelListener(SafeboxCardEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel() {
	}
}
