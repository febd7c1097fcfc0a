/*
 * On a long press, gives a short vibration and then opens the item menu for a card field, passing
 * the icon rid and titles captured at construction.
 */
package com.calbetro.safeboxpro;

import android.view.View;

import com.calbetro.utils.Vibro;

class ContextMenuLongClickListener implements View.OnLongClickListener {

    final SafeboxCardViewActivity activity;
    private final String iconRId;
    private final String cardTitle;
    private final String itemTitle;

    ContextMenuLongClickListener(SafeboxCardViewActivity activity, String iconRId, String cardTitle, String itemTitle) {
        this.activity = activity;
        this.iconRId = iconRId;
        this.cardTitle = cardTitle;
        this.itemTitle = itemTitle;
    }

    @Override
    public boolean onLongClick(View v) {
        Vibro.doShort(activity.getContext());
        activity.showItemMenu(v, iconRId, cardTitle, itemTitle);
        // Returning false leaves the long press unconsumed, so the view's other handlers may still
        // react.
        return false;
    }
}
