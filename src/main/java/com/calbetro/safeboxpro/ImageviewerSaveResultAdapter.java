package com.calbetro.safeboxpro;

import android.app.Activity;

/**
 * Leaves the viewer once saving has finished.
 */
class ImageviewerSaveResultAdapter implements SaveResultListener {
	final ImageviewerCloseCallbackImpl owner;

    ImageviewerSaveResultAdapter(ImageviewerCloseCallbackImpl callback) {
        this.owner = callback;
    }

	@Override
	public void onSaveFinished(int icon) {
		// RESULT_OK is set before going back so the caller receives it.
		owner.owner.activity.setResult(Activity.RESULT_OK);
		owner.owner.activity.backHandler.finish();
	}
}
