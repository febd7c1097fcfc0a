/*
 * Starts a manual bug report. After a short vibration it prepares the crash report and saves the
 * log, then opens the crash report screen with manual set to true.
 */
package com.calbetro.safeboxpro;

import android.content.Intent;
import android.preference.Preference;

import com.calbetro.safeboxpro.utils.AppSettings;
import com.calbetro.safeboxpro.utils.SafeboxApplication;
import com.calbetro.utils.Vibro;

class SendBugReportClickListener implements Preference.OnPreferenceClickListener {
    final SafeboxPreferencesActivity activity;

    SendBugReportClickListener(SafeboxPreferencesActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        Vibro.doShort(this.activity.getContext());

        // Both calls finish before the screen starts, so they run ahead of that screen's startup.
        AppSettings.prepareCrashReport();
        SafeboxApplication.saveLog();

        this.activity.startActivity(new Intent(this.activity.getContext(), SafeboxCrashReportActivity.class).putExtra("manual", true));

        return false;
    }
}
