/*
 * Cancel callback for the restore confirmation dialog; it does nothing, so cancelling starts no
 * restore.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.CancelCallback;

class RestoreConfirmCancelListener implements CancelCallback
{
	final RestoreFileListener owner;

	RestoreConfirmCancelListener(RestoreFileListener owner)
	{
		this.owner = owner;
	}

	@Override
	public void onCancel()
	{
	}
}
