/*
 * Cancelling the out-of-memory dialog finishes the image viewer, the same outcome as its close
 * button.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.CancelCallback;

class LoadErrorCancelListener implements CancelCallback {
	final ImageFileLoadCallback owner;

	LoadErrorCancelListener(ImageFileLoadCallback imageFileLoadCallback) {
        this.owner = imageFileLoadCallback;
    }

	@Override
	public void onCancel() {
		this.owner.activity.finish();
	}
}
