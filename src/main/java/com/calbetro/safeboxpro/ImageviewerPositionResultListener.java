package com.calbetro.safeboxpro;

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
		// The result code -1 is set first, so the caller still learns of the save after the viewer
		// moves on.
		owner.activity.setResult(-1);
		owner.activity.changeImage(position);
	}
}
