/*
 * Long-press handler for a reminder row: it vibrates, then shows the item menu for the entry it
 * was built with.
 */
package com.calbetro.safeboxpro;

import android.view.View;

import com.calbetro.safeboxpro.utils.SafeboxEntry;
import com.calbetro.utils.Vibro;

class ReminderLongClickListener implements View.OnLongClickListener {
    final SafeboxRemindersActivity activity;
    private final SafeboxEntry entry;

    ReminderLongClickListener(SafeboxRemindersActivity activity, SafeboxEntry entry) {
        this.activity = activity;
        this.entry = entry;
    }

    @Override
    public boolean onLongClick(View v) {
        Vibro.doShort(this.activity.getContext());

        this.activity.showItemMenu(this.entry);
        // Returning true consumes the long press, so no ordinary click fires for the same gesture.
        return true;
    }
}
