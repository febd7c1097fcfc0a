package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.CancelCallback;

/**
 * Cancelling the confirmation does nothing on purpose.
 */
class RestoreCancelListener2 implements CancelCallback
{
	final RestoreFileListener owner;

	RestoreCancelListener2(RestoreFileListener owner)
	{
		this.owner = owner;
	}

	@Override
	public void onCancel()
	{
	}
}
