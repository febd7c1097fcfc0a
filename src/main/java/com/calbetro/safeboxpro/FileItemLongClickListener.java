/*
 * On a long press, shows the file menu for an attached file, except while the item list is in
 * checkable mode.
 */
package com.calbetro.safeboxpro;

import android.view.View;

import com.calbetro.safeboxpro.utils.SafeboxEntry;

class FileItemLongClickListener implements View.OnLongClickListener {

    final SafeboxCardViewActivity activity;
    private final SafeboxEntry item;

    FileItemLongClickListener(SafeboxCardViewActivity activity, SafeboxEntry item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public boolean onLongClick(View v) {
        if (!SafeboxCardViewActivity.itemAdapter.getCheckable()) {
            activity.showFileMenu(item);
        }
        // Returns true in both modes, so the long press is always consumed.
        return true;
    }
}
