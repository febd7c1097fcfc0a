/*
 * Gives click feedback only: a short vibration, with no other action on the activity.
 */
package com.calbetro.safeboxpro;

import android.view.View;

import com.calbetro.utils.Vibro;

class SyncNewNoOpClickListener implements View.OnClickListener
{
	final SafeboxSyncNewActivity activity;

	SyncNewNoOpClickListener(SafeboxSyncNewActivity activity)
	{
		this.activity = activity;
	}

	public void onClick(View v)
	{
		Vibro.doShort(activity.getContext());
	}
}
