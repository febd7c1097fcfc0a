/*
 * Cancel callback that holds the lock activity but takes no action, so cancelling leaves the safe
 * and the activity unchanged.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.CancelCallback;

class CloseSafeCancelListener implements CancelCallback
{
	final SafeboxLockActivity activity;

	CloseSafeCancelListener(SafeboxLockActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onCancel()
	{
	}
}
