/*
 * Each row gets its own instance holding the card ID it was built with, so a tap needs no lookup.
 * A short vibration comes first.
 */
package com.calbetro.safeboxpro;

import android.content.Intent;
import android.view.View;

import com.calbetro.utils.Vibro;

/**
 * Opens the card view for the reminder's card ID under REQUEST_REFRESH.
 */
class ReminderRowClickListener implements View.OnClickListener {
    final SafeboxRemindersActivity activity;
    private final String cardRId;

    ReminderRowClickListener(SafeboxRemindersActivity activity, String oid) {
        this.activity = activity;
        this.cardRId = oid;
    }

    @Override
    public void onClick(View rv) {
        Vibro.doShort(this.activity.getContext());

        // The card view's result comes back to the reminders activity under REQUEST_REFRESH.
        this.activity.startActivityForResult(
                new Intent(this.activity, SafeboxCardViewActivity.class).putExtra("cardRId",
                        this.cardRId), SafeboxRemindersActivity.REQUEST_REFRESH);
    }
}
