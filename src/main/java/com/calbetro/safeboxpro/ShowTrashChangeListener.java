/*
 * Marks the settings as changed with RESULT_OK whenever its preference changes, and returns true
 * so the framework keeps the new value.
 */
package com.calbetro.safeboxpro;

import android.app.Activity;
import android.preference.Preference;

class ShowTrashChangeListener implements Preference.OnPreferenceChangeListener {
    final SafeboxSettingsActivity activity;

    ShowTrashChangeListener( SafeboxSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceChange( Preference preference, Object newValue) {
         this.activity.setResult(Activity.RESULT_OK);
        return true;
    }
}
