/*
 * Saves the backup notification choice picked in the selector and updates the preference summary.
 * The selector reports a list position, and that position indexes both the values and titles
 * arrays, so the two arrays must list entries in the same order and length.
 */
package com.calbetro.safeboxpro;

import android.preference.Preference;

import com.calbetro.safeboxpro.chooser.ResultCallback;
import com.calbetro.safeboxpro.utils.AppSettings;

class BackupNotifySelectListener implements ResultCallback {
    final BackupNotifyClickListener clickListener;
    private final Preference preference;

    BackupNotifySelectListener( BackupNotifyClickListener backupNotifyClickListener,  Preference preference) {
        this.clickListener = backupNotifyClickListener;
        this.preference = preference;
    }

    @Override
    public void onResult(int newValue, Object obj) {
        // The value string at the chosen position is parsed as an integer, e.g. an entry of "7"
        // stores 7; an entry that is not numeric throws NumberFormatException.
        AppSettings.setBackupNotify( Integer.valueOf(Integer.parseInt( this.clickListener.activity.getResources().getStringArray( R.array.backup_notify_values)[newValue])));
        this.preference.setSummary(new StringBuilder( String.valueOf( this.clickListener.activity.getResources().getString( R.string.backup_notify_settings_summary))).append(": ").append( this.clickListener.activity.getResources().getStringArray( R.array.backup_notify_titles)[newValue]).toString());
    }

    @Override
    public void onCancel() {
    }
}
