/*
 * Answers the save question raised by back: save runs SaveIconTask, whose result handler sets
 * RESULT_OK and goes back; discard goes back at once; cancel does nothing.
 */
package com.calbetro.safeboxpro;

class ImageviewerCloseCallbackImpl implements ProtectedActionListener {
	final ImageviewerBackPressListener owner;

    ImageviewerCloseCallbackImpl(ImageviewerBackPressListener listener) {
        this.owner = listener;
    }

	@Override
	public void onSaveRequested() {
		SaveIconTask saveIconTask = new SaveIconTask(owner.activity, owner.activity.getContext(), new ImageviewerSaveResultAdapter(this));
		saveIconTask.execute(new Void[0]);
	}

	@Override
	public void onDeleteConfirmed() {
		owner.activity.backHandler.finish();
	}

	@Override
	public void onCancelled() {

	}
}
