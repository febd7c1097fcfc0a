/*
 * Opens the system wireless settings screen after a short vibration, then finishes the preferences
 * activity, so that activity is gone when the user returns from settings.
 */
package com.calbetro.safeboxpro;

import android.content.Intent;
import android.preference.Preference;

import android.provider.Settings;
import com.calbetro.utils.Vibro;

class WirelessSettingsClickListener implements Preference.OnPreferenceClickListener {
    final SafeboxPreferencesActivity activity;

    WirelessSettingsClickListener(SafeboxPreferencesActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference arg0) {
        Vibro.doShort(this.activity.getContext());

        Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        this.activity.startActivity(intent);
        this.activity.finish();

        return false;
    }
}
