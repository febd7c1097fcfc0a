/*
 * Holds one menu row: a label, an optional icon and an itemId that click handlers read back as the
 * row id. The constructors take either an ActivityChooser or an ItemPopupMenu as owner and resolve
 * labels and icons through that owner's context.
 */
package com.calbetro.safeboxpro.chooser;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

class ActivityMenuItem {
    /**
     * Typed as Object so either kind of owner can be stored.
     */
    final Object owner;

    public ActivityMenuItem(ActivityChooser activityChooser, int labelRes, int iconRes, int id) {
        owner = activityChooser;
        icon = null;
        label = activityChooser.context.getString(labelRes);
        // A resource id of 0 or below, such as -1, leaves icon null, and ActivityMenuAdapter then
        // hides the icon view.
        if (iconRes > 0) {
            icon = activityChooser.context.getResources().getDrawable(iconRes);
        }
        itemId = id;
    }

    /**
     * Used for resolved apps, whose label and icon come from the PackageManager.
     */
    public ActivityMenuItem(ActivityChooser activityChooser, CharSequence charSequence, Drawable drawable, int id) {
        owner = activityChooser;
        icon = null;
        label = charSequence;
        icon = drawable;
        itemId = id;
    }

    public Drawable icon;
    public CharSequence label;
    /**
     * In the chooser this is an index for app rows, a type code from 1 to 4 for type rows, or -1.
     */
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
    public ActivityMenuItem(ItemPopupMenu owner, int strResource, int iconResource, int itemId) {
        this.owner = owner;
        this.label = owner.context.getResources().getString(strResource);
        icon = iconResource > 0 ? owner.context.getResources().getDrawable(iconResource) : null;
        this.itemId = itemId;
    }
    public ActivityMenuItem(ItemPopupMenu owner, CharSequence title, int iconResource, int itemId) {
        this.owner = owner;
        this.label = title;
        icon = iconResource > 0 ? owner.context.getResources().getDrawable(iconResource) : null;
        this.itemId = itemId;
    }
    /**
     * Wrapping the bitmap with the owner's resources scales it for the display density.
     */
    public ActivityMenuItem(ItemPopupMenu owner, CharSequence title, Bitmap bitmap, int itemId) {
        this.owner = owner;
        this.label = title;
        icon = new BitmapDrawable(owner.context.getResources(), bitmap);
        this.itemId = itemId;
    }
    public ActivityMenuItem(ItemPopupMenu owner, CharSequence title, Drawable drawable, int itemId) {
        this.owner = owner;
        this.label = title;
        icon = drawable;
        this.itemId = itemId;
    }
}
