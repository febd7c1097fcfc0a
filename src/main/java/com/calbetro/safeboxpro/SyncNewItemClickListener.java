/*
 * Vibrates and opens the menu for the service whose id is the tag_id of the view given at
 * construction; that tag must parse as an integer.
 */
package com.calbetro.safeboxpro;

import android.view.View;

import com.calbetro.utils.Vibro;

class SyncNewItemClickListener implements View.OnClickListener
{
	final SafeboxSyncNewActivity activity;
	private final View view;

	SyncNewItemClickListener(SafeboxSyncNewActivity activity, View view)
	{
		this.activity = activity;
		this.view = view;
	}

	public void onClick(View v)
	{
		Vibro.doShort(activity.getContext());

		activity.showServiceMenu(Integer.valueOf(view.getTag(R.id.tag_id).toString()));
	}
}
