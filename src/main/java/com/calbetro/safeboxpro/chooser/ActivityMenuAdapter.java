/*
 * List adapter over ActivityMenuItem rows for the chooser dialog, showing an optional icon and a
 * label for each row.
 */
package com.calbetro.safeboxpro.chooser;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbetro.safeboxpro.R;

import java.util.ArrayList;

class ActivityMenuAdapter extends BaseAdapter {
    final ActivityChooser owner;

    public ActivityMenuAdapter(ActivityChooser activityChooser) {
        super();
        owner = activityChooser;
        inflater = LayoutInflater.from(activityChooser.context);
    }

    private ArrayList items = new ArrayList();
    private LayoutInflater inflater;

    /**
     * clear and add do not notify the list; callers call notifyDataSetChanged after changing the
     * items.
     */
    public void clear() {
        items.clear();
    }

    public void add(ActivityMenuItem activityMenuItem) {
        items.add(activityMenuItem);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    /**
     * Returns the item's own itemId, which click listeners receive as id; this is how app rows map
     * to ResolveInfo indexes and type rows to type codes.
     */
    @Override
    public long getItemId(int i) {
        return (long) ((ActivityMenuItem) getItem(i)).itemId;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ActivityMenuItem activityMenuItem = (ActivityMenuItem) getItem(i);
        if (view == null) {
            // Inflated with the parent for layout params but not attached, since the list attaches
            // it.
            view = inflater.inflate(R.layout.activity_menu_item, viewGroup, false);
        }
        ImageView imageView = (ImageView) view.findViewById(R.id.icon);
        // A recycled view hidden for a missing icon is shown again for an item that has one.
        if (activityMenuItem.icon != null) {
            imageView.setImageDrawable(activityMenuItem.icon);
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.GONE);
        }
        ((TextView) view.findViewById(R.id.title)).setText(activityMenuItem.label);
        return view;
    }
}
