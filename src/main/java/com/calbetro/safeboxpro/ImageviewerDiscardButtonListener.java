/*
 * Discard button handler: it calls onDeleteConfirmed on the given listener, so the caller decides
 * what discarding does, such as going back or moving to another image.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.PressCallback;

class ImageviewerDiscardButtonListener implements PressCallback {
	final SafeboxImageviewerActivity activity;
	private final ProtectedActionListener closeCallback;

    ImageviewerDiscardButtonListener(SafeboxImageviewerActivity safeboxImageviewerActivity, ProtectedActionListener callback) {
        this.activity = safeboxImageviewerActivity;
        this.closeCallback = callback;
    }

	@Override
	public void onPress() {
		this.closeCallback.onDeleteConfirmed();
	}
}
