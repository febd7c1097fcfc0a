/*
 * Handles a tap on a popup entry, looks the entry up by list position in the shared adapter and
 * passes its itemId to the select callback if one is set.
 */
package com.calbetro.safeboxpro.chooser;

import android.view.View;
import android.widget.AdapterView;

class ItemPopupMenuClickListener implements AdapterView.OnItemClickListener {
    final ItemPopupMenu menu;
    ItemPopupMenuClickListener(ItemPopupMenu menu) {
        this.menu = menu;
    }
    @Override
    public void onItemClick(AdapterView arg0, View arg1, int arg2, long arg3) {
        // Dismissing is not cancelling, so a selection does not also fire the cancel callback.
        menu.dialog.dismiss();
        ActivityMenuItem item = (ActivityMenuItem)menu.adapter.getItem(arg2);

        if (menu.selectListener != null) menu.selectListener.onOptionSelected(item.itemId);
    }
}
