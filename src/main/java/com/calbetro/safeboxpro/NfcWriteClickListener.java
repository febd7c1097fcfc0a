/*
 * Opens the NFC write screen after a short vibration, or the no-license dialog when the app is
 * restricted. It starts without a request code, so no result returns to the preferences activity,
 * and it returns false.
 */
package com.calbetro.safeboxpro;

import android.content.Intent;
import android.preference.Preference;

import com.calbetro.safeboxpro.utils.AppSettings;
import com.calbetro.utils.Vibro;

class NfcWriteClickListener implements Preference.OnPreferenceClickListener {
    final SafeboxPreferencesActivity activity;

    NfcWriteClickListener(SafeboxPreferencesActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        Vibro.doShort(this.activity.getContext());

        if (AppSettings.isRestricted()) {
            SafeboxActivity.showNoLicenseDialog(this.activity.getContext());
        } else {
            this.activity.startActivity(new Intent(this.activity.getContext(), SafeboxNfcWriteActivity.class));
        }

        return false;
    }
}
