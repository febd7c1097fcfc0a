/*
 * External button of the out-of-memory dialog: sets result code 1, then finishes, so the starting
 * activity receives 1.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.PressCallback;

class LoadErrorExternalListener implements PressCallback {
	final ImageFileLoadCallback owner;

    LoadErrorExternalListener(ImageFileLoadCallback imageFileLoadCallback) {
        this.owner = imageFileLoadCallback;
    }

	@Override
	public void onPress() {
		this.owner.activity.setResult(1);
		this.owner.activity.finish();
	}
}
