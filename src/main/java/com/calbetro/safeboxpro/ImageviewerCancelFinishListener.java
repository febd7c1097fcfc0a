/*
 * Cancel callback whose only action is to finish the image viewer activity when its dialog is
 * dismissed.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.CancelCallback;

class ImageviewerCancelFinishListener implements CancelCallback {
	final SafeboxImageviewerActivity activity;

    ImageviewerCancelFinishListener(SafeboxImageviewerActivity safeboxImageviewerActivity) {
        this.activity = safeboxImageviewerActivity;
    }

	@Override
	public void onCancel() {
		activity.finish();
	}
}
