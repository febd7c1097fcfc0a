/*
 * Cancel callback whose onCancel is empty, so cancelling the dialog has no further effect on the
 * card editor.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.CancelCallback;

class IgnoreCancelListener implements CancelCallback {
	final SafeboxCardEditActivity activity;

	IgnoreCancelListener(SafeboxCardEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel() {
	}
}
