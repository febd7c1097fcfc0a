/*
 * Handles a tap on a popup menu row and passes on the adapter's item id rather than the row
 * position.
 */
package com.calbetro.safeboxpro.chooser;

import android.view.View;
import android.widget.AdapterView;

class ItemClickListener implements AdapterView.OnItemClickListener {
    final PopupMenu popup;

    ItemClickListener(PopupMenu popup) {
        this.popup = popup;
    }

    @Override
    public void onItemClick(AdapterView parent, final View v,
            int position, final long id) {
        // This is set before the dismiss, so PopupMenu.onDismiss sees a selection and skips
        // onDismissed.
        popup.selectionMade = true;

        // Posting defers the dismissal and the callback until the click handling has returned.
        v.post(new ItemSelectRunnable(this, id));
    }
}
