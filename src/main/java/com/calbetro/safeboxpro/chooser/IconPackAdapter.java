/*
 * Fills icon pack list rows from IconPackInfo items for the IconPackSelector dialog. Each row
 * shows the pack's title, description, icon count and total size, with the size formatted by
 * AppSettings.formatSize.
 */
package com.calbetro.safeboxpro.chooser;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.calbetro.safeboxpro.R;
import com.calbetro.safeboxpro.utils.AppSettings;
import com.calbetro.safeboxpro.utils.IconPackInfo;

import java.util.ArrayList;

public class IconPackAdapter extends ArrayAdapter {

    public IconPackAdapter(IconPackSelector selector, Context context, int layoutRes, ArrayList items) {
        super(context, layoutRes, items);
        parent = selector;
        this.context = context;
        this.items = items;
        this.layoutRes = layoutRes;
    }

    @Override
    public View getView(int position, View view, ViewGroup container) {
        // A recycled row keeps its old texts until they are replaced, so every field is set again
        // on each call.
        if(view == null) {
            LayoutInflater vi = LayoutInflater.from(context);
            view = vi.inflate(layoutRes, container, false);
        }
        IconPackInfo iconPackInfo = (IconPackInfo)items.get(position);
        TextView titleView = (TextView)view.findViewById(R.id.title);
        titleView.setText(iconPackInfo.getTitle());
        TextView descriptionView = (TextView)view.findViewById(R.id.description);
        descriptionView.setText(iconPackInfo.getDescription());
        TextView countView = (TextView)view.findViewById(R.id.count);
        // The count is converted to text, since setText with a bare int would be read as a string
        // resource id.
        countView.setText(String.valueOf(iconPackInfo.getCount()));
        TextView sizeView = (TextView)view.findViewById(R.id.size);
        // The size is widened to long because formatSize takes a long.
        sizeView.setText(AppSettings.formatSize((long)iconPackInfo.getSize()));

        return view;
    }

    private Context context;
    private ArrayList items;
    private int layoutRes;
    final IconPackSelector parent;
}
