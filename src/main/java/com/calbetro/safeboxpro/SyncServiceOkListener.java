/*
 * Saves the sync service choices when OK is pressed, but only if at least one service is checked.
 * Otherwise an error popup is shown and nothing is stored.
 */
package com.calbetro.safeboxpro;

import android.content.DialogInterface;

import com.calbetro.safeboxpro.utils.AppSettings;
import com.calbetro.safeboxpro.utils.ChoiceItem;
import com.calbetro.utils.Popuper;

class SyncServiceOkListener implements DialogInterface.OnClickListener {
    final SyncServicesClickListener clickListener;
    private final ChoiceItem[] items;

    SyncServiceOkListener( SyncServicesClickListener syncServicesClickListener,  ChoiceItem[] choiceItemArr) {
        this.clickListener = syncServicesClickListener;
        this.items = choiceItemArr;
    }

    @Override
    public void onClick( DialogInterface dialogInterface, int i) {
        boolean anySelected = false;
        // Reads the selected flags that the check listener set on the shared array; any single
        // checked item is enough to allow saving.
        for ( ChoiceItem choiceItem : this.items) {
            if (choiceItem.selected) {
                anySelected = true;
            }
        }
        if (!anySelected) {
            Popuper.windowError( this.clickListener.activity, R.string.at_least_one_sync_service_must_selected, null);
        } else {
            AppSettings.setSyncServices( this.items);
        }
    }
}
