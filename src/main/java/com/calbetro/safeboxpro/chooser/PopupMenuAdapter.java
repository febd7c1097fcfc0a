/*
 * Supplies the popup menu's rows from a list of PopupMenuItem objects, kept in the order they were
 * added. getView fills the popup's row layout with the item's text, at the app's scaled normal
 * text size, and with its icon. PopupMenu.show also calls getView with no parent to measure row
 * widths.
 */
package com.calbetro.safeboxpro.chooser;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.calbetro.safeboxpro.R;
import com.calbetro.safeboxpro.utils.AppSettings;
import com.calbetro.safeboxpro.widgets.TextView;

import java.util.ArrayList;

class PopupMenuAdapter extends BaseAdapter {
    final PopupMenu popup;
    /**
     * Holds only PopupMenuItem entries, since getItemId and getView cast each element to that
     * type.
     */
    private ArrayList items = new ArrayList();

    public PopupMenuAdapter(PopupMenu popup) {
        this.popup = popup;
    }

    public void addItem(PopupMenuItem item) {
        items.add(item);
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    /**
     * Returns the item's own id rather than its position, so ItemClickListener receives the id the
     * caller assigned.
     */
    public long getItemId(int position) {
        return ((PopupMenuItem) getItem(position)).getId();
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        PopupMenuItem item = (PopupMenuItem) getItem(position);

        View view = convertView;
        // A recycled row is reused as it is, and only a missing one is inflated.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(popup.context);
            view = inflater.inflate(popup.itemLayoutRes, parent, false);
        }

        TextView v = (TextView) view.findViewById(R.id.title);
        v.setText(item.getText());
        v.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                AppSettings.getScaledTextSize(R.dimen.textSize_normal));

        // A reused view that earlier hid its icon is shown again for an item that has one.
        if (item.getIcon() != null) {
            ImageView icon = (ImageView) view.findViewById(R.id.icon);
            icon.setImageDrawable(item.getIcon());
            icon.setVisibility(View.VISIBLE);
        } else {
            ImageView icon = (ImageView) view.findViewById(R.id.icon);
            icon.setVisibility(View.GONE);
        }

        return view;
    }
}
