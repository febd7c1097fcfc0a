/*
 * Watches the password field and opens the safe as soon as the typed text passes the activity's
 * password check, but only when auto-unlock is enabled; the other two TextWatcher callbacks do
 * nothing.
 */
package com.calbetro.safeboxpro;

import android.text.Editable;
import android.text.TextWatcher;

import com.calbetro.safeboxpro.utils.AppLog;
import com.calbetro.safeboxpro.utils.AppSettings;

class AutoUnlockWatcher implements TextWatcher {
    final SafeboxActivity activity;

    AutoUnlockWatcher(SafeboxActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {
        AppLog.logInfo("SafeboxActivity.afterTextChanged()");

        // The && chain is evaluated left to right, so checkPassword is never called when
        // auto-unlock is off or the field is empty.
        if (AppSettings.isAutoUnlockEnabled() && s.length() > 0 && activity.checkPassword(s.toString())) {
            activity.initAndOpenSafe(s.toString());
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
