/*
 * Runnable that focuses the activity's password field and then asks the input method to show the
 * soft keyboard for it; focus is requested first because the keyboard is shown for the focused
 * field.
 */
package com.calbetro.safeboxpro;

import android.view.inputmethod.InputMethodManager;

import com.calbetro.safeboxpro.utils.AppLog;

class FocusPasswordRunnable implements Runnable {
    final SafeboxActivity activity;

    FocusPasswordRunnable(SafeboxActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        AppLog.logInfo("SafeboxActivity mPasswordView.post()");
        activity.passwordField.requestFocus();
        activity.inputMethodManager.showSoftInput(activity.passwordField, InputMethodManager.SHOW_IMPLICIT);
    }
}
