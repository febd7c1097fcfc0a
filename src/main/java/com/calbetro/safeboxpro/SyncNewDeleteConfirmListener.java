package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.PressCallback;

/**
 * Removes the service and then redraws the list so it shows the new positions.
 */
class SyncNewDeleteConfirmListener implements PressCallback
{
	final SyncNewActionListener owner;
	private final int position;

	SyncNewDeleteConfirmListener(SyncNewActionListener owner, int position)
	{
		this.owner = owner;
		this.position = position;
	}

	public void onPress()
	{
		owner.activity.removeSyncServiceFromList(position);
		owner.activity.showServicesList();
	}
}
