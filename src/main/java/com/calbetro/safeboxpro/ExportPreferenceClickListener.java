/*
 * Starts the export flow from settings: a tap opens a directory chooser at the backup directory,
 * and FileSelectPreferenceListener receives the choice together with the tapped preference.
 */
package com.calbetro.safeboxpro;

import android.preference.Preference;

import com.calbetro.safeboxpro.chooser.FileSelector;
import com.calbetro.safeboxpro.utils.AppSettings;
import com.calbetro.utils.Vibro;

class ExportPreferenceClickListener implements Preference.OnPreferenceClickListener {
    final SafeboxPreferencesActivity owner;

    ExportPreferenceClickListener(SafeboxPreferencesActivity owner) {
        this.owner = owner;
    }

    @Override
    public boolean onPreferenceClick(final Preference pref_export) {
        Vibro.doShort(owner.getContext());
        new FileSelector(owner.getContext(), owner.getString(R.string.where_to_save_backup), new FileSelectPreferenceListener(this, pref_export), AppSettings.getBackupDir());
        // False leaves the click to the framework's default handling as well.
        return false;
    }
}
