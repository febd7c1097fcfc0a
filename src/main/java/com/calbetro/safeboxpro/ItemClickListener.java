/*
 * Handles a tap on a card field after a short vibration. In mode 1, or when secure mode is off, it
 * opens the field's item menu. Otherwise the tap can only reveal the field.
 */
package com.calbetro.safeboxpro;

import android.view.View;

import com.calbetro.safeboxpro.utils.AppSettings;
import com.calbetro.utils.Vibro;

class ItemClickListener implements View.OnClickListener {

    final SafeboxCardViewActivity activity;
    private final int mode;
    private final String iconRId;
    private final String cardTitle;
    private final String itemTitle;

    ItemClickListener(SafeboxCardViewActivity activity, int mode, String iconRId, String cardTitle, String itemTitle) {
        this.activity = activity;
        this.mode = mode;
        this.iconRId = iconRId;
        this.cardTitle = cardTitle;
        this.itemTitle = itemTitle;
    }

    @Override
    public void onClick(View v) {
        Vibro.doShort(activity.getContext());
        if (mode == 1 || !AppSettings.isSecureMode()) {
            activity.showItemMenu(v, iconRId, cardTitle, itemTitle);
        } else {
            // The tag is parsed from its string form; a tag of "0" reveals the field, and any
            // other integer leaves the tap with no effect.
            if (Integer.valueOf(v.getTag(R.id.tag_visibility).toString()) == 0) {
                activity.setItemVisibility(v, null);
            }
        }
    }
}
