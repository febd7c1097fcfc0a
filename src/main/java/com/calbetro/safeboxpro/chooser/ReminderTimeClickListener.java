/*
 * Opens a selector over the half-hour time options when the time text is tapped, preselecting the
 * option matching the current time tag, and hands the pick to ReminderTimeChoiceListener.
 */
package com.calbetro.safeboxpro.chooser;

import android.view.View;

import com.calbetro.safeboxpro.R;

class ReminderTimeClickListener implements View.OnClickListener {
    final OptionsPanel picker;

    ReminderTimeClickListener(OptionsPanel picker) {
        this.picker = picker;
    }

    @Override
    public void onClick(View v) {
        new OneObjSelector(
                picker.getContext(),
                null,
                R.string.at_what_time,
                picker.timeOptions,
                new ReminderTimeChoiceListener(this)
        ).showWithSelection(OptionsPanel.findNearestIndex((Integer)picker.reminderTimeView.getTag(), picker.timeValues));
    }
}
