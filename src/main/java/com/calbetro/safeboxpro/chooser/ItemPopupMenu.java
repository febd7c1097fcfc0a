/*
 * Builds a list-style popup dialog: callers add entries with addItem (append) or insertItem
 * (prepend), and can set an icon, a path line, multi-line titles and callbacks. They then call
 * create, which binds the title, icon, path and list onto the dialog and returns it without
 * showing it. Entries live in a MenuAdapter that also draws them. A tap goes through
 * ItemPopupMenuClickListener, which dismisses the dialog and reports the entry's itemId, while a
 * cancel goes through MenuCancelListener. The adapter and both listeners read this object's
 * package fields directly.
 */
package com.calbetro.safeboxpro.chooser;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calbetro.safeboxpro.R;

public class ItemPopupMenu {
    public static final int NONE = -1;

    /**
     * Built once in the constructor from the context_menu layout and reused by every create call;
     * the click and cancel listeners reach it through this field.
     */
    AppDialog dialog;

    MenuAdapter adapter = null;
    Context context = null;
    /**
     * iconRes and path are read only in create, so setIcon and setPath must be called before it; a
     * null path hides the path row and a null icon hides the title icon.
     */
    private Integer iconRes = null;
    private String path = null;

    CancelCallback cancelListener = null;
    OptionSelectCallback selectListener = null;

    /**
     * Read by MenuAdapter each time a row is drawn, so setMultiLine affects rows drawn after the
     * call; nothing sets it back to false.
     */
    boolean multiLine = false;

    public ItemPopupMenu(Context context) {
        this.context = context;
        adapter = new MenuAdapter(this);
        dialog = new AppDialog(this.context, R.layout.context_menu);
    }

    public int getItemCount() {
        return adapter.getCount();
    }

    public Dialog create(String title) {
        View pathLayout = dialog.findViewById(R.id.path_layout);
        if (path == null) {
            pathLayout.setVisibility(View.GONE);
        } else {
            pathLayout.setVisibility(View.VISIBLE);
            TextView pathText = (TextView)pathLayout.findViewById(R.id.path_text);
            pathText.setText(path);
        }
        ImageView icon = (ImageView)dialog.getContentView().findViewById(R.id.icon);
        TextView titleText = (TextView)dialog.getContentView().findViewById(R.id.title);
        titleText.setText(title);
        if (iconRes != null) {
            icon.setImageResource(iconRes);
        } else {
            icon.setVisibility(View.GONE);
        }
        ListView lv = (ListView)dialog.getContentView().findViewById(R.id.items_list);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new ItemPopupMenuClickListener(this));
        return dialog;
    }

    public void setIcon(int res) {
        iconRes = res;
    }
    public void addItem(int strResource, int iconResource, int resultCode) {
        adapter.insertItem(adapter.getCount(), new ActivityMenuItem(this, strResource, iconResource, resultCode));
    }
    public void setCancelListener(CancelCallback listener) {
        cancelListener = listener;
        // The dialog's cancel listener is installed only here, so without this call cancelling the
        // dialog notifies no one.
        dialog.setOnCancelListener(new MenuCancelListener(this));
    }
    public void setSelectListener(OptionSelectCallback listener) {
        selectListener = listener;
    }
    public void addItem(CharSequence title, Bitmap bitmap, int resultCode) {
        adapter.insertItem(adapter.getCount(), new ActivityMenuItem(this, title, bitmap, resultCode));
    }
    public void addItem(CharSequence title, Drawable drawable, int resultCode) {
        adapter.insertItem(adapter.getCount(), new ActivityMenuItem(this, title, drawable, resultCode));
    }
    public void addItem(CharSequence title, int iconResource, int resultCode) {
        adapter.insertItem(adapter.getCount(), new ActivityMenuItem(this, title, iconResource, resultCode));
    }
    public void setMultiLine() {
        multiLine = true;
    }
    public void insertItem(int strResource, int iconResource, int resultCode) {
        // Prepends at position 0, so repeated inserts appear in reverse call order: inserting A
        // and then B lists B above A.
        adapter.insertItem(0, new ActivityMenuItem(this, strResource, iconResource, resultCode));
    }
    public void setPath(String path) {
        this.path = path;
    }
    public void insertItem(CharSequence title, int iconResource, int resultCode) {
        adapter.insertItem(0, new ActivityMenuItem(this, title, iconResource, resultCode));
    }
}
