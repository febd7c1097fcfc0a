/*
 * Moves focus to the lock screen's password field and asks the input method manager to show the
 * soft keyboard for it; focus is requested first because the keyboard is shown for a focused view.
 */
package com.calbetro.safeboxpro;

import android.view.inputmethod.InputMethodManager;

import com.calbetro.safeboxpro.utils.AppLog;

class FocusRunnable implements Runnable
{
	final SafeboxLockActivity activity;

	FocusRunnable(SafeboxLockActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void run()
	{
		AppLog.logInfo("SafeboxLockActivity mPasswordView.post()");

		activity.passwordField.requestFocus();
		activity.inputMethodManager.showSoftInput(activity.passwordField, InputMethodManager.SHOW_IMPLICIT);
	}
}
