/*
 * Answers the save question raised before moving to another image. Save runs SaveIconTask, whose
 * result listener sets RESULT_OK and then moves; discard and cancel both move to the stored
 * position without saving.
 */
package com.calbetro.safeboxpro;

class ImageviewerPositionCallback implements ProtectedActionListener {
	final SafeboxImageviewerActivity activity;
	private final int position;

    ImageviewerPositionCallback(SafeboxImageviewerActivity safeboxImageviewerActivity, int position2) {
        this.activity = safeboxImageviewerActivity;
        this.position = position2;
    }

	@Override
	public void onSaveRequested() {
		final SaveIconTask saveTask = new SaveIconTask(activity, activity.getContext(), new ImageviewerPositionResultListener(this, this.position));
		saveTask.execute(new Void[0]);
	}

	@Override
	public void onDeleteConfirmed() {
		activity.changeImage(position);
	}

	@Override
	public void onCancelled() {
		activity.changeImage(position);
	}
}
