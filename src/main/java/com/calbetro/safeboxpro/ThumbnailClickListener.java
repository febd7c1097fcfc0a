/*
 * Starts the thumbnail check after a short vibration, or the no-license dialog when the app is
 * restricted. The check runs as a ThumbnailCheckTask, and its count goes to
 * ThumbnailCountListener, which decides whether to offer thumbnail creation.
 */
package com.calbetro.safeboxpro;

import android.preference.Preference;

import com.calbetro.safeboxpro.utils.AppSettings;
import com.calbetro.utils.Vibro;

class ThumbnailClickListener implements Preference.OnPreferenceClickListener {
    final SafeboxPreferencesActivity activity;

    ThumbnailClickListener(SafeboxPreferencesActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        Vibro.doShort(this.activity.getContext());

        if (AppSettings.isRestricted()) {
            SafeboxActivity.showNoLicenseDialog(this.activity.getContext());
        } else {
            new ThumbnailCheckTask(this.activity.getContext(), new ThumbnailCountListener(this)).execute(new Void[0]);
        }

        return false;
    }
}
