/*
 * Watches the lock screen's password field and unlocks as soon as the typed text passes the
 * activity's password check. Only afterTextChanged acts.
 */
package com.calbetro.safeboxpro;

import android.text.Editable;
import android.text.TextWatcher;

import com.calbetro.safeboxpro.utils.AppLog;
import com.calbetro.safeboxpro.utils.AppSettings;

/**
 * Unlocks the lock screen as soon as the typed text matches the password, when auto-unlock is on.
 */
class PasswordTextWatcher implements TextWatcher {
    final SafeboxLockActivity activity;

    PasswordTextWatcher(SafeboxLockActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {
        AppLog.logInfo("SafeboxLockActivity.afterTextChanged()");

        // Auto-unlock must be on and the field non-empty before checkPass runs. An empty field
        // therefore never unlocks, and no check is made while the setting is off.
        if (AppSettings.isAutoUnlockEnabled() && s.length() > 0 && activity.checkPass(s.toString())) {
            activity.changeNotifyAndFinish();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
