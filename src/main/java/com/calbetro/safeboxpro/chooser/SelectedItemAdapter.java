/*
 * List adapter that shows each item's toString() and marks the row at the owner's selectedIndex in
 * bold with a visible check view.
 */
package com.calbetro.safeboxpro.chooser;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calbetro.safeboxpro.R;

import java.util.List;

class SelectedItemAdapter extends BaseAdapter {
    final OneObjSelector owner;

    public SelectedItemAdapter(OneObjSelector oneObjSelector, Context context, int layoutRes, List items) {
        super();
        owner = oneObjSelector;
        this.context = context;
        this.layoutRes = layoutRes;
        this.items = items;
    }

    private Context context;
    private int layoutRes;
    private List items;

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids equal positions, so a click handler's id and position agree.
        return (long) i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(layoutRes, viewGroup, false);
        }
        // The layout passed in must contain both a title and a check view.
        TextView textView = (TextView) view.findViewById(R.id.title);
        textView.setText(getItem(i).toString());
        // Both branches set typeface and check visibility because rows are recycled; without the
        // reset, a reused selected row would stay marked.
        if (owner.selectedIndex == i) {
            textView.setTypeface(null, Typeface.BOLD);
            view.findViewById(R.id.check).setVisibility(View.VISIBLE);
        } else {
            textView.setTypeface(null, Typeface.NORMAL);
            view.findViewById(R.id.check).setVisibility(View.GONE);
        }
        return view;
    }
}
