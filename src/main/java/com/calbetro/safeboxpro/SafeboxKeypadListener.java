/*
 * Passes keypad events to the safe activity: a submitted string goes to onPasswordEntered, and
 * each text change may open the safe early.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.utils.AppLog;
import com.calbetro.safeboxpro.utils.AppSettings;
import com.calbetro.safeboxpro.utils.KeypadListener;

class SafeboxKeypadListener implements KeypadListener {
    final SafeboxActivity activity;

    SafeboxKeypadListener(SafeboxActivity safeboxActivity) {
        this.activity = safeboxActivity;
    }

    @Override
    public void onSubmit(String s) {
        AppLog.logInfo("SafeboxActivity.OnKeypad().OnEnterPressed()");
        this.activity.onPasswordEntered(s);
    }

    @Override
    public void onTextChanged(String s) {
        AppLog.logInfo("SafeboxActivity.OnKeypad().OnCharEntered()");
        // With auto-unlock enabled, the safe opens as soon as the typed text passes checkPassword,
        // without waiting for submit; empty input is skipped.
        if (AppSettings.isAutoUnlockEnabled() && s.length() > 0 && this.activity.checkPassword(s)) {
            this.activity.initAndOpenSafe(s);
        }
    }
}
