/*
 * Vibrates, opens AppSettings.syncerUri in a viewer activity, and then closes the sync activity
 * right after the launch request.
 */
package com.calbetro.safeboxpro;

import android.content.Intent;
import android.view.View;

import com.calbetro.safeboxpro.utils.AppSettings;
import com.calbetro.utils.Vibro;

class SyncOpenWebClickListener implements View.OnClickListener
{
	final SafeboxSyncActivity activity;

	SyncOpenWebClickListener(SafeboxSyncActivity activity)
	{
		this.activity = activity;
	}

	public void onClick(View v)
	{
		Vibro.doShort(activity.getContext());
		activity.startActivity(new Intent(Intent.ACTION_VIEW).setData(AppSettings.syncerUri));
		activity.finish();
	}
}
