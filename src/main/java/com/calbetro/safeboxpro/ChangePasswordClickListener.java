/*
 * Opens the change-password screen after a short vibration, or the no-license dialog when the app
 * is restricted. It starts without a request code, so no result comes back, and it returns false.
 */
package com.calbetro.safeboxpro;

import android.content.Intent;
import android.preference.Preference;

import com.calbetro.safeboxpro.utils.AppSettings;
import com.calbetro.utils.Vibro;

class ChangePasswordClickListener implements Preference.OnPreferenceClickListener {
    final SafeboxPreferencesActivity activity;

    ChangePasswordClickListener(SafeboxPreferencesActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        Vibro.doShort(this.activity.getContext());

        if (AppSettings.isRestricted()) {
            SafeboxActivity.showNoLicenseDialog(this.activity.getContext());
        } else {
            this.activity.startActivity(new Intent(this.activity, SafeboxChngpassActivity.class));
        }

        return false;
    }
}
