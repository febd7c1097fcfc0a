/*
 * Handles a tap on the backup preference. After a short vibration, a restricted app gets the
 * no-license dialog; otherwise the backup screen opens. Returning false leaves the preference's
 * default click handling in place.
 */
package com.calbetro.safeboxpro;

import android.content.Intent;
import android.preference.Preference;

import com.calbetro.safeboxpro.utils.AppSettings;
import com.calbetro.utils.Vibro;

class BackupClickListener implements Preference.OnPreferenceClickListener {
    final SafeboxPreferencesActivity activity;

    BackupClickListener(SafeboxPreferencesActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        Vibro.doShort(this.activity.getContext());

        if (AppSettings.isRestricted()) {
            SafeboxActivity.showNoLicenseDialog(this.activity.getContext());
        } else {
            // The backup screen starts for a result with request code 1, and the extra mode
            // carries 1 into that screen.
            this.activity.startActivityForResult(
                    new Intent(this.activity, SafeboxBackupActivity.class).putExtra("mode",
                            1), 1);
        }

        return false;
    }
}
