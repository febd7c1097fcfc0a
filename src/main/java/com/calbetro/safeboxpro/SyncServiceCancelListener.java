/*
 * Negative-button listener for the sync services dialog. It does nothing, so checkbox changes made
 * in the dialog are never saved.
 */
package com.calbetro.safeboxpro;

import android.content.DialogInterface;

class SyncServiceCancelListener implements DialogInterface.OnClickListener {
    final SyncServicesClickListener clickListener;

    SyncServiceCancelListener( SyncServicesClickListener syncServicesClickListener) {
        this.clickListener = syncServicesClickListener;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
    }
}
