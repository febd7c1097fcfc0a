/*
 * Holds the popup's entries in display order and turns each one into a context_menu_item row
 * showing its icon and label. ItemPopupMenu appends or prepends through insertItem. The list view
 * reads the count, items and rows, and the click listener looks items up by position.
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

class MenuAdapter extends BaseAdapter {
        /**
         * Raw list of ActivityMenuItem; getItem, getItemId and getView cast back, and an
         * out-of-range position throws from the list.
         */
        private ArrayList items = new ArrayList();
        private LayoutInflater inflater;
        final ItemPopupMenu menu;
        public MenuAdapter(ItemPopupMenu menu) {
            this.menu = menu;
            this.inflater = LayoutInflater.from(menu.context);
        }
        public void insertItem(int position, ActivityMenuItem item) {
            items.add(position, item);
        }
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return ((ActivityMenuItem)getItem(position)).itemId;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ActivityMenuItem item = (ActivityMenuItem)getItem(position);
            // Rows are recycled, which is why both icon branches below set visibility explicitly:
            // a row reused from an entry without an icon must show its icon again.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.context_menu_item, parent, false);
            }
            ImageView icon = (ImageView)convertView.findViewById(R.id.icon);
            if (item.icon != null) {
                icon.setImageDrawable(item.icon);
                icon.setVisibility(View.VISIBLE);
            } else {
                icon.setVisibility(View.GONE);
            }
            TextView title = (TextView)convertView.findViewById(R.id.title);
            title.setText(item.label);
            if (menu.multiLine) {
                title.setSingleLine(false);
            }
            return convertView;
        }
    }
