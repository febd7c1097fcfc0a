/*
 * Saves a toggled setting through AppSettings and marks the settings result as changed.
 */
package com.calbetro.safeboxpro;

import android.app.Activity;
import android.preference.Preference;

import com.calbetro.safeboxpro.utils.AppSettings;

class SettingsBooleanChangeListener implements Preference.OnPreferenceChangeListener {
    final SafeboxSettingsActivity activity;

    SettingsBooleanChangeListener(SafeboxSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // newValue must be a Boolean, as a checkbox-style preference sends; returning true lets
        // the preference keep the new state.
        AppSettings.setBooleanSetting((boolean) newValue);
        activity.setResult(Activity.RESULT_OK);
        return true;
    }
}
