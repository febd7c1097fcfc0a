/*
 * Opens the import screen after a short vibration, or the no-license dialog when the app is
 * restricted. The screen starts for a result under request code 3, which differs from the codes
 * the backup and settings listeners use.
 */
package com.calbetro.safeboxpro;

import android.content.Intent;
import android.preference.Preference;

import com.calbetro.safeboxpro.utils.AppSettings;
import com.calbetro.utils.Vibro;

class ImportClickListener implements Preference.OnPreferenceClickListener {
    final SafeboxPreferencesActivity activity;

    ImportClickListener(SafeboxPreferencesActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        Vibro.doShort(this.activity.getContext());

        if (AppSettings.isRestricted()) {
            SafeboxActivity.showNoLicenseDialog(this.activity.getContext());
        } else {
            this.activity.startActivityForResult(
                    new Intent(this.activity, SafeboxImportActivity.class),
                    3);
        }

        return false;
    }
}
