/*
 * Accepts every change to its preference and sets RESULT_OK, so the screen that started the
 * settings sees that they were modified.
 */
package com.calbetro.safeboxpro;

import android.app.Activity;
import android.preference.Preference;

class ToggleResultChangeListener implements Preference.OnPreferenceChangeListener {
    final SafeboxSettingsActivity activity;

    ToggleResultChangeListener( SafeboxSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceChange( Preference preference, Object newValue) {
         this.activity.setResult(Activity.RESULT_OK);
        return true;
    }
}
