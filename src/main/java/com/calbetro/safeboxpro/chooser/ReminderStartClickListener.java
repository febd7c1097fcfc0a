/*
 * Opens a selector of the start titles when the start text is tapped, preselecting the entry
 * nearest the start term given to the panel's constructor, and sends the pick to
 * ReminderStartChoiceListener.
 */
package com.calbetro.safeboxpro.chooser;

import android.view.View;

import com.calbetro.safeboxpro.R;

import java.util.Arrays;

class ReminderStartClickListener implements View.OnClickListener {
    final OptionsPanel picker;
    private final Integer startTerm;

    ReminderStartClickListener(OptionsPanel picker, Integer startTerm) {
        this.picker = picker;
        this.startTerm = startTerm;
    }

    @Override
    public void onClick(View v) {
        new OneObjSelector(
                picker.getContext(),
                null,
                R.string.when_start_reminding,
                Arrays.asList(picker.startTitles),
                new ReminderStartChoiceListener(this)
        ).showWithSelection(OptionsPanel.findNearestIndex(startTerm, picker.startValues));
    }
}
