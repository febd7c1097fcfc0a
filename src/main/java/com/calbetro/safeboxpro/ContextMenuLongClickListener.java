package com.calbetro.safeboxpro;

import android.view.View;

import com.calbetro.utils.Vibro;

/**
 * A long press on a card value opens its item menu, with a short vibration.
 */
class ContextMenuLongClickListener implements View.OnLongClickListener {

    final SafeboxCardViewActivity activity;
    private final String title;
    private final String value;
    private final String photoRid;

    ContextMenuLongClickListener(SafeboxCardViewActivity activity, String title, String value, String photoRid) {
        this.activity = activity;
        this.title = title;
        this.value = value;
        this.photoRid = photoRid;
    }

    @Override
    public boolean onLongClick(View v) {
        Vibro.doShort(activity.getContext());
        activity.showItemMenu(v, title, value, photoRid);
        // Returning false leaves the long press unconsumed, so a click listener on the same view
        // may also fire.
        return false;
    }
}
