/*
 * Vibrates and opens the service syncer for the id stored under tag_id on the captured view.
 */
package com.calbetro.safeboxpro;

import android.view.View;

import com.calbetro.utils.Vibro;

/**
 * Opens the service syncer for the tagged position.
 */
class SyncNewConnectClickListener implements View.OnClickListener
{
	final SafeboxSyncNewActivity activity;
	private final View view;

	SyncNewConnectClickListener(SafeboxSyncNewActivity activity, View view)
	{
		this.activity = activity;
		this.view = view;
	}

	public void onClick(View v)
	{
		Vibro.doShort(activity.getContext());

		// Uses the view given at construction, not the clicked one; the tag's string form must
		// parse as an integer or Integer.valueOf throws NumberFormatException.
		activity.openServiceSyncer(Integer.valueOf(view.getTag(R.id.tag_id).toString()));
	}
}
