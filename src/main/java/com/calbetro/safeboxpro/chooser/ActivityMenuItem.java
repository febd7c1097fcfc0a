package com.calbetro.safeboxpro.chooser;

import android.graphics.drawable.Drawable;

/**
 * One chooser row: label, optional icon and an id telling the click listeners what the row means.
 */
class ActivityMenuItem {
    final ActivityChooser owner;

    public ActivityMenuItem(ActivityChooser activityChooser, int labelRes, int iconRes, int id) {
        owner = activityChooser;
        icon = null;
        label = activityChooser.context.getString(labelRes);
        // Icon resources of 0 or less leave the row without an icon.
        if (iconRes > 0) {
            icon = activityChooser.context.getResources().getDrawable(iconRes);
        }
        itemId = id;
    }

    public ActivityMenuItem(ActivityChooser activityChooser, CharSequence charSequence, Drawable drawable, int id) {
        owner = activityChooser;
        icon = null;
        label = charSequence;
        icon = drawable;
        itemId = id;
    }

    public Drawable icon;
    public CharSequence label;
    public int itemId;

    public ActivityMenuItem(ActivityChooser activityChooser, String text, int iconRes, int id) {
        owner = activityChooser;
        icon = null;
        label = text;
        if (iconRes > 0) {
            icon = activityChooser.context.getResources().getDrawable(iconRes);
        }
        itemId = id;
    }
}
