/*
 * Turns a feature on or off through AppSettings as its preference changes, without setting a
 * result for the caller.
 */
package com.calbetro.safeboxpro;

import android.preference.Preference;

import com.calbetro.safeboxpro.utils.AppSettings;

@SuppressWarnings({"ClassWithoutLogger"})
class SettingsToggleChangeListener implements Preference.OnPreferenceChangeListener {
    final SafeboxSettingsActivity activity;

    SettingsToggleChangeListener(SafeboxSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Unboxing requires newValue to be a non-null Boolean: true enables, false disables, and
        // returning true lets the preference store the state.
        if ((Boolean) newValue) {
            AppSettings.enableToggle(activity.getContext());
        } else {
            AppSettings.disableToggle(activity.getContext());
        }
        return true;
    }
}
