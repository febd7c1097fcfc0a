package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.utils.AppLog;
import com.calbetro.safeboxpro.utils.AppSettings;
import com.calbetro.safeboxpro.utils.KeypadListener;

/**
 * Keypad callbacks for the lock screen.
 */
class LockKeypadListener implements KeypadListener
{
	final SafeboxLockActivity activity;

	LockKeypadListener(SafeboxLockActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void OnCharEntered(String symbol)
	{
		AppLog.logInfo("SafeboxLockActivity.OnKeypad().OnCharEntered()");
		// Check completion of password immediately
		if (AppSettings.isQuickUnlock() && symbol.length() > 0 && SafeboxLockActivity.checkPass(activity, symbol))
		{
			activity.changeNotifyAndFinish();
		}
	}
	@Override
	public void OnEnterPressed(String symbol)
	{
		AppLog.logInfo("SafeboxLockActivity.OnKeypad().OnEnterPressed()");
		SafeboxLockActivity.unlockWithPassword(activity, symbol);
	}
}
