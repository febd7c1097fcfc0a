package com.calbetro.safeboxpro;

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
		// The result code -1 is Activity.RESULT_OK. It is set before going back so the caller
		// receives it.
		owner.owner.activity.setResult(-1);
		owner.owner.activity.backHandler.finish();
	}
}
