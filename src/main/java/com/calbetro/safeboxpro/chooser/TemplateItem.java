package com.calbetro.safeboxpro.chooser;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * One template row of the selector: its ids and decrypted texts, and the custom icon once it has
 * been decoded.
 */
class TemplateItem {
    final TemplateSelector owner;
    private final String rid;
    private final String iconRid;
    private final String title;
    private final String description;
    /**
     * Stays null until setIconData is given data that decodes.
     */
    private Bitmap iconBitmap = null;

    TemplateItem(TemplateSelector owner, String rid, String iconRid, String title, String description) {
        this.owner = owner;
        this.rid = rid;
        this.iconRid = iconRid;
        this.title = title;
        this.description = description;
    }

    public String getRid() {
        return rid;
    }

    public String getIconRid() {
        return iconRid;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    /**
     * @return the decoded custom icon, or null while none has been set or the data did not decode
     */
    public Bitmap getIconBitmap() {
        return iconBitmap;
    }

    /**
     * Decodes the icon's image data (a thumbnail) into the bitmap; null data leaves it null.
     */
    public void setIconData(byte[] data) {
        // decodeByteArray returns null for data it cannot decode, and for an empty array. A later
        // call with null clears an icon set earlier.
        iconBitmap = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
    }
}
