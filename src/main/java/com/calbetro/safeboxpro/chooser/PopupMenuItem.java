/*
 * One popup menu entry: its text, an optional icon, and the id reported when the entry is chosen.
 * The text comes either from a string resource or from a plain string, and both constructors load
 * the icon from a drawable resource when the entry is created.
 */
package com.calbetro.safeboxpro.chooser;

import android.graphics.drawable.Drawable;

class PopupMenuItem {
    final PopupMenu popup;
    private String text;
    private Drawable icon;
    private int id;

    public PopupMenuItem(PopupMenu popup, int textRes, int iconRes, int id) {
        this.popup = popup;
        text = popup.context.getString(textRes);
        // An iconRes of -1 means no icon, and the adapter then hides the icon view.
        if (iconRes != -1)
            icon = popup.context.getResources().getDrawable(iconRes);
        else
            icon = null;
        this.id = id;
    }

    public PopupMenuItem(PopupMenu popup, String text, int iconRes, int id) {
        this.popup = popup;
        this.text = text;
        if (iconRes != -1)
            icon = popup.context.getResources().getDrawable(iconRes);
        else
            icon = null;
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public Drawable getIcon() {
        return icon;
    }

    public int getId() {
        return id;
    }
}
