/*
 * Opens a list of repeat options for an OptionsPanel and marks the option closest to the panel's
 * current repeat value.
 */
package com.calbetro.safeboxpro.chooser;

import android.view.View;

import com.calbetro.safeboxpro.R;

import java.util.Arrays;

class RepeatPickerClickListener implements View.OnClickListener {

	final OptionsPanel owner;

	RepeatPickerClickListener(OptionsPanel parent) {
		this.owner = parent;
	}

	@Override
	public void onClick(View v) {
		// The list shows repeatTitles but RepeatSelectListener maps the chosen index into
		// repeatValues, so the two arrays must line up index for index.
		OneObjSelector sel = new OneObjSelector(owner.getContext(),
				null,
				R.string.how_to_repeat,
				Arrays.asList(owner.repeatTitles),
				new RepeatSelectListener(this));
		// The current value is the Integer tag on reminderRepeatView; findNearestIndex turns it
		// into a row position in repeatValues.
		sel.showWithSelection(OptionsPanel
				.findNearestIndex(((Integer) owner.reminderRepeatView.getTag()), owner.repeatValues));

	}
}
