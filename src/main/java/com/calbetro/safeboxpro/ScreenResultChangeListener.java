/*
 * Accepts any change to its preference and sets RESULT_OK, so the activity that opened the
 * settings screen is told that something changed.
 */
package com.calbetro.safeboxpro;

import android.app.Activity;
import android.preference.Preference;

class ScreenResultChangeListener implements Preference.OnPreferenceChangeListener {
    final SafeboxSettingsActivity activity;

    ScreenResultChangeListener( SafeboxSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceChange( Preference preference, Object newValue) {
         this.activity.setResult(Activity.RESULT_OK);
        return true;
    }
}
