/*
 * Vibrates briefly and closes the sync activity on click, without starting another screen.
 */
package com.calbetro.safeboxpro;

import android.view.View;

import com.calbetro.utils.Vibro;

class SyncCloseClickListener implements View.OnClickListener
{
	final SafeboxSyncActivity activity;

	SyncCloseClickListener(SafeboxSyncActivity activity)
	{
		this.activity = activity;
	}

	public void onClick(View v)
	{
		Vibro.doShort(activity.getContext());
		activity.finish();
	}
}
