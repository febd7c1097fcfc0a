/*
 * Starts the upload to the cloud again, into the activity's remoteDbDir, when pressed.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.PressCallback;

class SyncRetryPressListener implements PressCallback
{
	final SafeboxSyncActivity activity;

	SyncRetryPressListener(SafeboxSyncActivity activity)
	{
		this.activity = activity;
	}

	public void onPress()
	{
		activity.uploadToCloud(activity.remoteDbDir);
	}
}
