package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.CancelCallback;

/**
 * Forwards dialog dismissal to onCancelled, so the callback decides what happens. Some callbacks
 * stay on the image; others move on.
 */
class ImageviewerCancelListener implements CancelCallback {
	final SafeboxImageviewerActivity activity;
	private final ImageviewerCloseCallback closeCallback;

    ImageviewerCancelListener(SafeboxImageviewerActivity safeboxImageviewerActivity, ImageviewerCloseCallback callback) {
        this.activity = safeboxImageviewerActivity;
        this.closeCallback = callback;
    }

	@Override
	public void onCancel() {
		this.closeCallback.onCancelled();
	}
}
