/*
 * Handles the outcome of a sync task for the sync activity. A result below RESULT_ERROR counts as
 * success. If the session then has any items to delete, upload or download, the three lists go to
 * an activity in the com.calbetro.safeboxsyncer package named by session.dataDirName, with request
 * code 5. Otherwise the sync is finalized as successful, and any other result finalizes it as
 * failed. Progress reports open a status line for the first file name.
 */
package com.calbetro.safeboxpro;

import android.content.Intent;

import com.calbetro.safeboxpro.tasks.SyncAsyncTask;
import com.calbetro.safeboxpro.tasks.SyncCallback;
import com.calbetro.safeboxpro.utils.AppSettings;

class SyncExchangeResultListener implements SyncCallback
{
	final SafeboxSyncActivity activity;

	SyncExchangeResultListener(SafeboxSyncActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onSyncResult(int result)
	{
		if (result < SyncAsyncTask.RESULT_ERROR)
		{
			if (activity.session.completedItems.size() + activity.session.cachedItems.size() + activity.session.pendingItems.size() > 0)
			{
				activity.startActivityForResult(new Intent(Intent.ACTION_MAIN)
								.setClassName("com.calbetro.safeboxsyncer", activity.session.dataDirName)
								.putExtra("action", 2)
								.putStringArrayListExtra("delete", activity.session.completedItems)
								.putStringArrayListExtra("upload", activity.session.cachedItems)
								.putStringArrayListExtra("download", activity.session.pendingItems)
								.putExtra("theme", AppSettings.getTheme())
								.putExtra("language", AppSettings.getLanguage())
						, 5);
			}
			else
			{
				activity.finalizeSync(true);
			}
		}
		else
		{
			activity.finalizeSync(false);
		}
	}

	@Override
	public void onSyncProgress(String... fileName)
	{
		activity.processStatus.setStatus(fileName[0], null);
	}
}
