/*
 * Applies a pick from the start-of-reminder selector. The chosen index selects a value from
 * startValues, which becomes the start tag. The sign of that value decides the start text and
 * whether the time, repeat, yearly and show-titles rows are visible. Cancelling the selector
 * changes nothing.
 */
package com.calbetro.safeboxpro.chooser;

import android.view.View;

import com.calbetro.safeboxpro.R;

class ReminderStartChoiceListener implements ResultCallback {
    final ReminderStartClickListener listener;

    ReminderStartChoiceListener(ReminderStartClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onResult(int result, Object container) {
        // result indexes startTitles, the list the selector showed, so the same index is valid in
        // the parallel startValues.
        int value = listener.picker.startValues[result];
        listener.picker.reminderStartView.setTag(value);
        listener.picker.reminderStartView.setText((Integer)listener.picker.reminderStartView.getTag() < 0 ? listener.picker.getContext().getString(R.string.do_not_remind) :
                (listener.picker.getContext().getString(R.string.remind) + " " + listener.picker.startTitles[result]));
        listener.picker.reminderTimeView.setVisibility(((Integer)listener.picker.reminderStartView.getTag()) >= 0 ? View.VISIBLE : View.GONE);
        listener.picker.reminderRepeatView.setVisibility(((Integer)listener.picker.reminderStartView.getTag()) >= 0 ? View.VISIBLE : View.GONE);
        listener.picker.yearlyCheck.setVisibility(((Integer)listener.picker.reminderStartView.getTag()) >= 0 ? View.VISIBLE : View.GONE);
        listener.picker.yearlySummary.setVisibility(((Integer)listener.picker.reminderStartView.getTag()) >= 0 ? View.VISIBLE : View.GONE);
        listener.picker.showTitlesCheck.setVisibility(((Integer)listener.picker.reminderStartView.getTag()) >= 0 ? View.VISIBLE : View.GONE);
        listener.picker.showTitlesSummary.setVisibility(((Integer)listener.picker.reminderStartView.getTag()) >= 0 ? View.VISIBLE : View.GONE);
        // Choosing not to remind resets time to the noon default and repeat to the value nearest
        // -1, so a later re-enable starts from those; refreshLabels then rewrites all three texts.
        if (((Integer)listener.picker.reminderStartView.getTag()) < 0) {
            listener.picker.setTimeAndRepeat(-1, -1);
        }
        listener.picker.refreshLabels();
    }
}
