/*
 * Only records RESULT_OK, so the caller of the settings screen knows a value changed, and returns
 * true so the preference accepts the new value without further handling.
 */
package com.calbetro.safeboxpro;

import android.app.Activity;
import android.preference.Preference;

class SettingsResultChangeListener implements Preference.OnPreferenceChangeListener {
    final SafeboxSettingsActivity activity;

    SettingsResultChangeListener(SafeboxSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        activity.setResult(Activity.RESULT_OK);
        return true;
    }
}
