package com.calbetro.safeboxpro.chooser;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

class ActivityMenuItem {
    public final Drawable icon;
    public final CharSequence label;
    public final int itemId;
    final ItemPopupMenu owner;
    public ActivityMenuItem(ItemPopupMenu owner, int strResource, int iconResource, int itemId) {
        this.owner = owner;
        // The label is resolved once, here, from the owner's context.
        this.label = owner.context.getResources().getString(strResource);
        // An iconResource of 0 or below means no icon; the adapter then hides the row's image.
        icon = iconResource > 0 ? owner.context.getResources().getDrawable(iconResource) : null;
        this.itemId = itemId;
    }
    public ActivityMenuItem(ItemPopupMenu owner, CharSequence title, int iconResource, int itemId) {
        this.owner = owner;
        this.label = title;
        icon = iconResource > 0 ? owner.context.getResources().getDrawable(iconResource) : null;
        this.itemId = itemId;
    }
    public ActivityMenuItem(ItemPopupMenu owner, CharSequence title, Bitmap bitmap, int itemId) {
        this.owner = owner;
        this.label = title;
        // Passing the resources lets the bitmap scale for the screen density.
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
