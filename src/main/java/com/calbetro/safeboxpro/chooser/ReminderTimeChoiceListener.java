/*
 * Stores the picked time as the time tag and redraws the labels; cancelling leaves everything
 * unchanged.
 */
package com.calbetro.safeboxpro.chooser;

class ReminderTimeChoiceListener implements ResultCallback {
    final ReminderTimeClickListener listener;

    ReminderTimeChoiceListener(ReminderTimeClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onResult(int result, Object container) {
        // Takes the chosen object's id, in minutes after midnight, instead of the list index.
        result = ((ListItem)container).id;
        listener.picker.reminderTimeView.setTag(result);
        listener.picker.refreshLabels();
    }
}
