/*
 * Connects keypad input to the lock activity: submitting always tries to unlock with the typed
 * text, while each text change unlocks at once when auto-unlock is on and the text already passes
 * checkPass.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.utils.AppLog;
import com.calbetro.safeboxpro.utils.AppSettings;
import com.calbetro.safeboxpro.utils.KeypadListener;

class LockKeypadListener implements KeypadListener
{
	final SafeboxLockActivity activity;

	LockKeypadListener(SafeboxLockActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onTextChanged(String symbol)
	{
		AppLog.logInfo("SafeboxLockActivity.OnKeypad().OnCharEntered()");
		// Check completion of password immediately
		if (AppSettings.isAutoUnlockEnabled() && symbol.length() > 0 && activity.checkPass(symbol))
		{
			activity.changeNotifyAndFinish();
		}
	}
	@Override
	public void onSubmit(String symbol)
	{
		AppLog.logInfo("SafeboxLockActivity.OnKeypad().OnEnterPressed()");
		activity.unlockWithPassword(symbol);
	}
}
