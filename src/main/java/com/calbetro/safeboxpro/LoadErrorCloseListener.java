/*
 * Close button of the out-of-memory dialog: finishes the image viewer without setting a result
 * code here.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.PressCallback;

class LoadErrorCloseListener implements PressCallback {
	final ImageFileLoadCallback owner;

    LoadErrorCloseListener(ImageFileLoadCallback imageFileLoadCallback) {
        this.owner = imageFileLoadCallback;
    }

	@Override
	public void onPress() {
		this.owner.activity.finish();
	}
}
