/*
 * Records each checkbox toggle made in the sync services dialog.
 */
package com.calbetro.safeboxpro;

import android.content.DialogInterface;

import com.calbetro.safeboxpro.utils.ChoiceItem;

class SyncServiceCheckListener implements DialogInterface.OnMultiChoiceClickListener {
    final SyncServicesClickListener clickListener;
    private final ChoiceItem[] items;

    SyncServiceCheckListener( SyncServicesClickListener syncServicesClickListener,  ChoiceItem[] choiceItemArr) {
        this.clickListener = syncServicesClickListener;
        this.items = choiceItemArr;
    }

    @Override
    public void onClick( DialogInterface dialogInterface, int i, boolean isChecked) {
        // Writes into the ChoiceItem array shared with the OK listener; position i is the same
        // item whose key was shown in that row.
        this.items[i].selected = isChecked;
    }
}
