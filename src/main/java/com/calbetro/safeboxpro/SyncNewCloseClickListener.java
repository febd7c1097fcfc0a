/*
 * Vibrates briefly and closes the SafeboxSyncNewActivity on click.
 */
package com.calbetro.safeboxpro;

import android.view.View;

import com.calbetro.utils.Vibro;

class SyncNewCloseClickListener implements View.OnClickListener
{
	final SafeboxSyncNewActivity activity;

	SyncNewCloseClickListener(SafeboxSyncNewActivity activity)
	{
		this.activity = activity;
	}

	public void onClick(View v)
	{
		Vibro.doShort(activity.getContext());
		activity.finish();
	}
}
