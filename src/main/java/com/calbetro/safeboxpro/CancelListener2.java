package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.CancelCallback;

/**
 * Cancelling this dialog does nothing on purpose; the lock screen stays as it is.
 */
class CancelListener2 implements CancelCallback
{
	final SafeboxLockActivity activity;

	CancelListener2(SafeboxLockActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onCancel()
	{
	}
}
