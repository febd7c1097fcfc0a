/*
 * Forwards a toggled preference's new value to the settings store and accepts the change. newValue
 * is cast to Boolean, so this listener only fits preferences whose value is a Boolean; returning
 * true lets the framework persist it.
 */
package com.calbetro.safeboxpro;

import android.preference.Preference;

import com.calbetro.safeboxpro.utils.AppSettings;

class BooleanPrefChangeListener implements Preference.OnPreferenceChangeListener {
    final SafeboxSettingsActivity activity;

    BooleanPrefChangeListener( SafeboxSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceChange( Preference preference, Object newValue) {
        AppSettings.setBooleanPreference(((Boolean) newValue).booleanValue());
        return true;
    }
}
