/*
 * Forwards a dialog cancel to the given listener's onCancelled, so the caller decides what
 * cancelling means: nothing when closing, a move to the stored position when changing image.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.CancelCallback;

class ImageviewerCancelListener implements CancelCallback {
	final SafeboxImageviewerActivity activity;
	private final ProtectedActionListener closeCallback;

    ImageviewerCancelListener(SafeboxImageviewerActivity safeboxImageviewerActivity, ProtectedActionListener callback) {
        this.activity = safeboxImageviewerActivity;
        this.closeCallback = callback;
    }

	@Override
	public void onCancel() {
		this.closeCallback.onCancelled();
	}
}
