/*
 * Saves the picked auto-lock timeout and sets the preference summary to the matching title.
 */
package com.calbetro.safeboxpro;

import android.preference.Preference;

import com.calbetro.safeboxpro.chooser.ResultCallback;
import com.calbetro.safeboxpro.utils.AppSettings;

class LockTimeoutSelectListener implements ResultCallback {
    final LockTimeoutClickListener clickHandler;
    private final Preference preference;

    LockTimeoutSelectListener(LockTimeoutClickListener clickHandler, Preference preference) {
        this.clickHandler = clickHandler;
        this.preference = preference;
    }

    @Override
    public void onResult(int which, Object obj) {
        // The value string at the picked position is parsed as an integer, so which = 0 stores the
        // number written in locker_periods[0]; entries must be plain decimal integers, or
        // Integer.valueOf throws NumberFormatException.
        AppSettings
                .setLockTimeout(Integer.valueOf(clickHandler.activity.getResources().getStringArray(R.array.locker_periods)[which]));
        preference.setSummary(clickHandler.activity.getResources().getStringArray(R.array.locker_periods_title)[which]);
    }

    @Override
    public void onCancel() {

    }
}
