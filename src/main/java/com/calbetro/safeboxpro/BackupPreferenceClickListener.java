/*
 * Opens the backup screen in restore mode when its preference is tapped, passing the mode as the
 * "mode" intent extra.
 */
package com.calbetro.safeboxpro;

import android.content.Intent;
import android.preference.Preference;

import com.calbetro.utils.Vibro;

class BackupPreferenceClickListener implements Preference.OnPreferenceClickListener {
    final SafeboxPreferencesActivity owner;

    BackupPreferenceClickListener(SafeboxPreferencesActivity owner) {
        this.owner = owner;
    }

    @Override
    public boolean onPreferenceClick(Preference pref_backup) {
        Vibro.doShort(owner.getContext());
        owner.startActivity(new Intent(owner, SafeboxBackupActivity.class).putExtra("mode", SafeboxBackupActivity.MODE_RESTORE));
        // False lets the preference framework go on with its own click handling.
        return false;
    }
}
