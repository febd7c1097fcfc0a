/*
 * Supplies icon choices for a gallery-style picker from one list of SafeboxIcon objects: init adds
 * an optional thumbnail icon for the given uuid first, then every built-in icon, then each icon
 * from SafeboxIcon.queryAllIcons. getView draws built-in icons from drawable resources and loads
 * other thumbnails into their items on first display, falling back to a broken-image drawable.
 * Lookups by rid and by position all index that same list, so positions shift by one when the
 * thumbnail icon was added.
 */
package com.calbetro.safeboxpro.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.calbetro.safeboxpro.R;
import com.calbetro.safeboxpro.ResourceIds6;
import com.calbetro.safeboxpro.utils.AppLog;
import com.calbetro.safeboxpro.utils.AppSettings;
import com.calbetro.safeboxpro.utils.SafeboxIcon;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

public class GalleryImageAdapter extends BaseAdapter {
    private static final String TAG = "SafeboxGalleryImageAdapter";
    private Context context;
    private ArrayList items = new ArrayList();

    public GalleryImageAdapter(Context context) {
        init(context, null);
    }

    public GalleryImageAdapter(Context context, String uuid) {
        init(context, uuid);
    }

    private void init(Context context, String uuid) {
        AppLog.logInfo(TAG + ".create()", Log.INFO);
        this.context = context;

        // The thumbnail icon is added only when a uuid is given, its file exists in the thumbs
        // directory and its bitmap loads, so it sits at index 0 or not at all.
        if (uuid != null && new File(AppSettings.getThumbsDir(), uuid).exists()) {
            SafeboxIcon icon = new SafeboxIcon("11111111-1111-1111-1111-111111111111", UUID.fromString(uuid));
            if (icon.getBitmap() != null) {
                items.add(icon);
            }
        }

        // Loops over the length of the codes array but reads the rid array, so the rid array needs
        // at least as many elements.
        for (int i = 0; i < AppSettings.BUILTIN_ICON_CODES.length; i++) {
            items.add(new SafeboxIcon(AppSettings.BUILTIN_ICON_RIDS[i]));
        }

        Cursor cursor = SafeboxIcon.queryAllIcons();
        // A null cursor skips the stored icons; otherwise one icon is added per counted row from
        // the rid column, and the cursor is closed afterwards.
        if (cursor != null) {
            for (int i = 0; i < cursor.getCount(); i++) {
                items.add(new SafeboxIcon(cursor.getString(cursor.getColumnIndex("rid"))));
                cursor.moveToNext();
            }
            cursor.close();
        }

        TypedArray a = this.context.obtainStyledAttributes(ResourceIds6.pressedStateAttrIds);
        a.recycle();
    }

    /**
     * Returns -1 when no icon matches.
     */
    public int indexOfId(String uuid) {
        int index = -1;
        for (int i = 0; i < items.size(); i++) {
            // The first match wins if two icons share a rid.
            if (((SafeboxIcon) items.get(i)).getIconRid().equals(uuid)) {
                index = i;
                break;
            }
        }
        return(index);
    }

    public SafeboxIcon getItemAt(int position) {
        return (SafeboxIcon)items.get(position);
    }

    public void recycleBitmaps() {
        for (int i = 0; i < items.size(); i++) {
            if (((SafeboxIcon) items.get(i)).getBitmap() != null) {
                ((SafeboxIcon) items.get(i)).getBitmap().recycle();
            }
        }
    }

    /**
     * Returns the first matching icon's bitmap, reading its thumbnail bytes on the first request;
     * null when no rid matches.
     */
    public Bitmap getBitmap(String uuid) {
        Bitmap result = null;
        for (int i = 0; i < items.size(); i++) {
            if (((SafeboxIcon) items.get(i)).getIconRid().equals(uuid)) {
                if (((SafeboxIcon) items.get(i)).getBitmap() == null) {
                    ((SafeboxIcon) items.get(i)).setBitmapFromBytes(SafeboxIcon.readThumbnailByRid(uuid));
                }
                result = ((SafeboxIcon) items.get(i)).getBitmap();
                break;
            }
        }
        return(result);
    }

    /**
     * Unlike getItemAt, where ArrayList throws, an out-of-range position such as -1 or getCount()
     * returns null.
     */
    public String getIdAt(int position) {
        String result = null;
        for (int i = 0; i < items.size(); i++) {
            if (i == position) {
                result = ((SafeboxIcon) items.get(i)).getIconRid();
                break;
            }
        }
        return(result);
    }

    @Override
    public int getCount() {
        return(items.size());
    }

    @Override
    public Object getItem(int position) {
        return(getItemAt(position));
    }

    @Override
    public long getItemId(int position) {
        // Positions double as item ids.
        return(position);
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;

        SafeboxIcon item = (SafeboxIcon) items.get(position);

        // New views are 70 dp squares converted to pixels: at density 2.0 that is 140 by 140 px.
        if (convertView == null) {
            imageView = new ImageView(context);

            float scale = context.getResources().getDisplayMetrics().density;
            imageView.setLayoutParams(new AbsListView.LayoutParams((int) (70.0F * scale), (int) (scale * 70.0F)));
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setBackgroundResource(R.drawable.image_gallery_frame);
        } else {
            imageView = (ImageView) convertView;
        }

        // Built-in rids other than the fixed thumbnail rid draw a resource; the thumbnail rid
        // takes the bitmap path so its already-loaded bitmap is shown.
        if (SafeboxIcon.isBuiltinRid(item.getIconRid()) && !item.getIconRid().equals("11111111-1111-1111-1111-111111111111")) {
            int code = SafeboxIcon.findCodeByRid(item.getIconRid());
            imageView.setImageResource(code);
        } else {
            // Other icons read their thumbnail once; if there is still no bitmap, the broken-image
            // drawable is shown.
            if (!SafeboxIcon.isBuiltinRid(item.getIconRid()) && item.getBitmap() == null) {
                item.setBitmapFromBytes(SafeboxIcon.readThumbnailByRid(item.getIconRid()));
            }
            if (item.getBitmap() != null) {
                imageView.setImageBitmap(item.getBitmap());
            } else {
                imageView.setImageResource(R.drawable.broken_image);
            }
        }

        return(imageView);
    }
}
