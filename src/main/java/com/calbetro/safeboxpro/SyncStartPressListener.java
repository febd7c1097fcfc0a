/*
 * Starts an upload to the cloud, into the activity's remoteDbDir, when pressed.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.PressCallback;

class SyncStartPressListener implements PressCallback
{
	final SafeboxSyncActivity activity;

	SyncStartPressListener(SafeboxSyncActivity activity)
	{
		this.activity = activity;
	}

	public void onPress()
	{
		activity.uploadToCloud(activity.remoteDbDir);
	}
}
