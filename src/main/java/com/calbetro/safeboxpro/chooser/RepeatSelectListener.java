/*
 * Takes the chosen repeat option, stores its value as the tag on the panel's repeat view, and
 * refreshes the panel's labels.
 */
package com.calbetro.safeboxpro.chooser;

class RepeatSelectListener implements ResultCallback {

	final RepeatPickerClickListener parent;

	RepeatSelectListener(RepeatPickerClickListener parent) {
		this.parent = parent;
	}

	@Override
	public void onResult(int index, Object result) {
		final int repeatType = parent.owner.repeatValues[index];
		// The tag is where DatePickerOkListener later reads the repeat value, so it must stay an
		// Integer.
		parent.owner.reminderRepeatView.setTag(repeatType);
		parent.owner.refreshLabels();
	}

	/**
	 * Cancelling leaves the previous repeat value in place.
	 */
	@Override
	public void onCancel() {
	}
}
