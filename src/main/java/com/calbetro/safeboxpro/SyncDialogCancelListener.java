/*
 * Cancel callback for the sync activity's dialogs; cancelling runs no action.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.CancelCallback;

class SyncDialogCancelListener implements CancelCallback
{
	final SafeboxSyncActivity activity;

	SyncDialogCancelListener(SafeboxSyncActivity activity)
	{
		this.activity = activity;
	}

	public void onCancel()
	{
	}
}
