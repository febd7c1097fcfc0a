/*
 * Opens the sync service settings in a way that depends on the sync engine's state. When the
 * syncer is not installed, the sync activity starts with "cloud" set to -1. When it is installed
 * but below the minimum version, "cloud" is 0. Otherwise a multi-choice dialog lists the services.
 * One ChoiceItem array feeds the dialog rows, collects checkbox changes through
 * SyncServiceCheckListener and is saved by SyncServiceOkListener.
 */
package com.calbetro.safeboxpro;

import android.app.AlertDialog;
import android.content.Intent;
import android.preference.Preference;

import com.calbetro.safeboxpro.utils.ChoiceItem;
import com.calbetro.safeboxpro.utils.SafeboxSyncEngine;

class SyncServicesClickListener implements Preference.OnPreferenceClickListener {
    final SafeboxSettingsActivity activity;
    private final SafeboxSyncEngine syncServices;

    SyncServicesClickListener( SafeboxSettingsActivity activity,  SafeboxSyncEngine safeboxSyncEngine) {
        this.activity = activity;
        this.syncServices = safeboxSyncEngine;
    }

    @Override
    public boolean onPreferenceClick( Preference preference) {
        if (this.syncServices.isSyncerInstalled()) {
            if (!this.syncServices.isVersionAtLeastMin()) {
                 this.activity.startActivity(new Intent( this.activity, SafeboxSyncActivity.class).putExtra("cloud", 0));
                return false;
            }
             ChoiceItem[] syncServicesDefault =  this.syncServices.getSyncServicesDefault();
            // Keys and selections come from the same array, so row i's label and its initial check
            // both belong to item i.
            new AlertDialog.Builder( this.activity).setTitle(R.string.synchronization_services_settings_title).setMultiChoiceItems( ChoiceItem.getKeys(syncServicesDefault),  ChoiceItem.getSelections(syncServicesDefault), new SyncServiceCheckListener( this, syncServicesDefault)).setPositiveButton(R.string.ok, new SyncServiceOkListener( this, syncServicesDefault)).setNegativeButton(R.string.cancel, new SyncServiceCancelListener( this)).show();
            return false;
        }
         this.activity.startActivity(new Intent( this.activity, SafeboxSyncActivity.class).putExtra("cloud", -1));
        return false;
    }
}
