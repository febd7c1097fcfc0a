/*
 * Copies a row checkbox's state into its FileItem's checked flag, which the OK handler later reads
 * to collect the chosen files; it writes the field directly, bypassing setChecked's file test.
 */
package com.calbetro.safeboxpro.chooser;

import android.widget.CompoundButton;

class FileCheckChangeListener implements CompoundButton.OnCheckedChangeListener {
    final FileListAdapter adapter;
    private final FileItem item;

    @Override
    public void onCheckedChanged(CompoundButton compoundbutton, boolean flag) {
        item.checked = flag;
    }

    FileCheckChangeListener(FileListAdapter filelistadapter, FileItem fileitem) {
        adapter = filelistadapter;
        item = fileitem;
    }
}
