/*
 * Closes the sync activity after a short vibration. When openMain was set, it first starts
 * SafeboxActivity with FLAG_ACTIVITY_CLEAR_TOP, which drops any activities stacked above an
 * existing instance.
 */
package com.calbetro.safeboxpro;

import android.content.Intent;
import android.view.View;

import com.calbetro.utils.Vibro;

class SyncDoneClickListener implements View.OnClickListener
{
	final SafeboxSyncActivity activity;
	private final boolean openMain;

	SyncDoneClickListener(SafeboxSyncActivity activity, boolean openMain)
	{
		this.activity = activity;
		this.openMain = openMain;
	}

	public void onClick(View v)
	{
		Vibro.doShort(activity.getContext());
		if (openMain)
			activity.startActivity(new Intent(activity, SafeboxActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		activity.finish();
	}
}
