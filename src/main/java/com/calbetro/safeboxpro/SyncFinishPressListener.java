package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.PressCallback;

/**
 * Closes the sync activity.
 */
class SyncFinishPressListener implements PressCallback
{
	final SafeboxSyncActivity activity;

	SyncFinishPressListener(SafeboxSyncActivity activity)
	{
		this.activity = activity;
	}

	public void onPress()
	{
		activity.finish();
	}
}
