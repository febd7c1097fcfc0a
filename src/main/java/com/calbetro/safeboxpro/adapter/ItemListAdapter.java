/*
 * Shows SafeboxItem rows with icon, title and description from the given layout, inflating a row
 * only when none is recycled and looking up its three views on every bind. The comparator defaults
 * to ascending id order and is public so callers can sort with it or replace it.
 */
package com.calbetro.safeboxpro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbetro.safeboxpro.R;
import com.calbetro.safeboxpro.utils.SafeboxIcon;
import com.calbetro.safeboxpro.utils.SafeboxItem;

import java.util.ArrayList;
import java.util.Comparator;

public class ItemListAdapter extends ArrayAdapter {
    private final Context context;
    private final int layoutResId;
    private final ArrayList items;

    /**
     * Stored and returned only; getView does not read it, so rows look the same in either mode.
     */
    private boolean selectionMode = false;
    public Comparator comparator = new ItemIdComparator(this);

    public ItemListAdapter(Context context, int layoutResourceId, ArrayList items) {

        super(context, layoutResourceId, items);
        this.context = context;
        this.layoutResId = layoutResourceId;
        this.items = items;
    }

    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
    }

    public boolean getSelectionMode() {
        return selectionMode;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View row = convertView;

        if (row == null) {

            LayoutInflater inflater = LayoutInflater.from(context);
            row = inflater.inflate(layoutResId, parent, false);
        }

        SafeboxItem item = (SafeboxItem) items.get(position);

        // The layout must contain icon, title and description views; showIcon gets both the item's
        // icon rid and its uuid.
        ImageView imageView = (ImageView) row.findViewById(R.id.icon);
        SafeboxIcon.showIcon(imageView, item.getIconRid(), item.getUuid());

        TextView textView = (TextView) row.findViewById(R.id.title);
        textView.setText(item.getTitle());
        textView = (TextView) row.findViewById(R.id.description);
        textView.setText(item.getDescription());

        return row;
    }
}
