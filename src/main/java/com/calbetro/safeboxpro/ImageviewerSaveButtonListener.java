/*
 * Save button handler that calls onSaveRequested on the given listener; that listener decides what
 * follows the save, going back or showing another image.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.PressCallback;

class ImageviewerSaveButtonListener implements PressCallback {
	final SafeboxImageviewerActivity activity;
	private final ProtectedActionListener closeCallback;

    ImageviewerSaveButtonListener(SafeboxImageviewerActivity safeboxImageviewerActivity, ProtectedActionListener callback) {
        this.activity = safeboxImageviewerActivity;
        this.closeCallback = callback;
    }

	@Override
	public void onPress() {
		this.closeCallback.onSaveRequested();
	}
}
