/*
 * After a short vibration, the whole message is left to AppSettings.writeToAuthor with the
 * activity's context. No license check applies, and returning false keeps default click handling.
 */
package com.calbetro.safeboxpro;

import android.preference.Preference;

import com.calbetro.safeboxpro.utils.AppSettings;
import com.calbetro.utils.Vibro;

/**
 * Opens a message to the author, as AppSettings.writeToAuthor prepares it.
 */
class WriteToAuthorClickListener implements Preference.OnPreferenceClickListener {
    final SafeboxPreferencesActivity activity;

    WriteToAuthorClickListener(SafeboxPreferencesActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference arg0) {
        Vibro.doShort(this.activity.getContext());

        AppSettings.writeToAuthor(this.activity.getContext());

        return false;
    }
}
