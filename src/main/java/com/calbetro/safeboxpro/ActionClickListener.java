package com.calbetro.safeboxpro;

import android.preference.Preference;

import com.calbetro.safeboxpro.utils.AppSettings;
import com.calbetro.utils.Vibro;

/**
 * Runs the action configured in AppSettings.
 */
class ActionClickListener implements Preference.OnPreferenceClickListener {
    final SafeboxPreferencesActivity activity;

    ActionClickListener(SafeboxPreferencesActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference arg0) {
        Vibro.doShort(this.activity.getContext());

        AppSettings.writeToAuthor(this.activity.getContext());

        return false;
    }
}
