/*
 * Sets result code 1 before finishing, so the activity that started the viewer receives 1 as its
 * result code.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.PressCallback;

class ImageviewerExitListener implements PressCallback {
	final SafeboxImageviewerActivity activity;

    ImageviewerExitListener(SafeboxImageviewerActivity safeboxImageviewerActivity) {
        this.activity = safeboxImageviewerActivity;
    }

	@Override
	public void onPress() {
		activity.setResult(1);
		activity.finish();
	}
}
