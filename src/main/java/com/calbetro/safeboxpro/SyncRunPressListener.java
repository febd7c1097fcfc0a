/*
 * Starts a download from the cloud through the sync activity when pressed.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.PressCallback;

class SyncRunPressListener implements PressCallback
{
	final SafeboxSyncActivity activity;

	SyncRunPressListener(SafeboxSyncActivity activity)
	{
		this.activity = activity;
	}

	public void onPress()
	{
		activity.downloadFromCloud();
	}
}
