/*
 * Opens the settings screen for a result under request code 2, with startedAfterLoggedIn set to
 * true and no license check. It is the only preference listener here that returns true, marking
 * the click handled so default handling does not run.
 */
package com.calbetro.safeboxpro;

import android.content.Intent;
import android.preference.Preference;

import com.calbetro.utils.Vibro;

class SettingsClickListener implements Preference.OnPreferenceClickListener {
    final SafeboxPreferencesActivity activity;

    SettingsClickListener(SafeboxPreferencesActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference arg0) {
        Vibro.doShort(this.activity.getContext());

        this.activity.startActivityForResult(
                new Intent(this.activity, SafeboxSettingsActivity.class).putExtra("startedAfterLoggedIn",
                        true), 2);

        return true;
    }
}
