/*
 * Button callback that finishes the image viewer activity when pressed, setting no result code
 * here.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.PressCallback;

class ImageviewerCloseListener implements PressCallback {
	final SafeboxImageviewerActivity activity;

	ImageviewerCloseListener(SafeboxImageviewerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPress() {
		activity.finish();
	}
}
