/*
 * Cancel callback for the sync activity that runs no action, so cancelling leaves the screen as it
 * is.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.CancelCallback;

class SyncActivityCancelListener implements CancelCallback
{
	final SafeboxSyncActivity activity;

	SyncActivityCancelListener(SafeboxSyncActivity activity)
	{
		this.activity = activity;
	}

	public void onCancel()
	{
	}
}
