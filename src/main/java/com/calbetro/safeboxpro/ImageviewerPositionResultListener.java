package com.calbetro.safeboxpro;

import android.app.Activity;

/**
 * Moves to the target image after the save task finishes.
 */
class ImageviewerPositionResultListener implements SaveResultListener {
	final ImageviewerPositionCallback owner;
	private final int position;

    ImageviewerPositionResultListener(ImageviewerPositionCallback imageviewerPositionCallback, int position2) {
        this.owner = imageviewerPositionCallback;
        this.position = position2;
    }

	@Override
	public void onSaveFinished(int result) {
		// RESULT_OK is set first, so the caller still learns of the save after the viewer
		// moves on.
		owner.activity.setResult(Activity.RESULT_OK);
		owner.activity.changeImage(position);
	}
}
