/*
 * Shows a list of FileRecord objects, one row each with an icon, the record's name and its path,
 * and keeps that list ordered by a selectable mode. The adapter keeps the same ArrayList it hands
 * to ArrayAdapter, so sorting it in notifyDataSetChanged reorders what the base class displays.
 * FileSortComparator reads the adapter's sortMode field at every comparison, so a setSortMode call
 * takes effect at the next notification.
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
import com.calbetro.safeboxpro.utils.AppSettings;
import com.calbetro.safeboxpro.utils.FileRecord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class FileListAdapter extends ArrayAdapter {
    private static final int SORT_BY_NAME      = 1;
    private static final int SORT_BY_SIZE_ASC  = 2;
    private static final int SORT_BY_SIZE_DESC = 3;
    private static final int SORT_BY_DATE_ASC  = 4;
    private static final int SORT_BY_DATE_DESC = 5;
    /**
     * Package-visible so FileSortComparator can read it; values 1 to 5 match the constants above,
     * and any other value falls back to ordering by name.
     */
    int sortMode;
    private Context context;
    private int layoutResId;
    private ArrayList items;

    public FileListAdapter(Context context, int layoutResourceId, ArrayList items, int  sortMode1) {
        super(context, layoutResourceId, items);
        this.context = context;
        this.layoutResId = layoutResourceId;
        this.items = items;
        sortMode  = sortMode1;
    }

    /**
     * Sets the sort mode applied when the data set changes.
     */
    public void setSortMode(int sortMode) {
        this.sortMode = sortMode;
    }




    /**
     * Linear scan by record id; returns 0 when no record matches, which is the same result as a
     * match in the first row.
     */
    public int findPosition(int  fileRecordId ){
        int res = 0;
        for( int i = 0; i < items.size(); i++ ){
            if( ((FileRecord)items.get(i)).getId() == fileRecordId  ){
                res = i;
                break;
            }
        }
        return res;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;

        if(row == null)
        {
            // A recycled row is reused as is, and all three views are refilled below, so no stale
            // content survives.
            row = LayoutInflater.from(context).inflate(layoutResId, parent, false);
        }

        FileRecord data = (FileRecord)items.get(position);

        ((ImageView)row.findViewById(R.id.icon)).setImageResource(AppSettings.BUILTIN_ICON_CODES[data.getType()]);
        ((TextView)row.findViewById(R.id.title)).setText(data.getName());
        ((TextView)row.findViewById(R.id.description)).setText(data.getPath());

        return row;
    }    @Override
    public void notifyDataSetChanged() {
        // Sorting in place before the base notify means every caller that reports a change also
        // gets the list re-sorted by the current mode.
        Comparator<FileRecord> comparator = new FileSortComparator(this);
        Collections.sort(items, comparator);
        super.notifyDataSetChanged();
    }

}
