package com.calbetro.safeboxpro.adapter;

import android.view.View;
import android.widget.CheckBox;

import com.calbetro.safeboxpro.utils.SafeboxEntry;
import com.calbetro.utils.Vibro;

/**
 * Writes a check box's state to its entry's checked flag and tells the adapter's listener, if any,
 * that selection changed.
 */
class CheckClickListener implements View.OnClickListener {
    final FolderListAdapter adapter;

    private final SafeboxEntry item;

    CheckClickListener(FolderListAdapter folderListAdapter, SafeboxEntry item) {
        this.adapter = folderListAdapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        // Feedback vibration fires on every click, whether the box was checked or unchecked.
        Vibro.doShort(adapter.context);
        item.setChecked(((CheckBox) v).isChecked());
        if (adapter.selectionListener != null) {
            adapter.selectionListener.onSelectionChanged();
        }
    }
}
