/*
 * On confirmation, removes the service from the activity's sync list and then redraws the list, so
 * the removed entry disappears at once.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.PressCallback;

class SyncNewDeleteConfirmListener implements PressCallback
{
	final SyncNewActionListener owner;
	private final int serviceId;

	SyncNewDeleteConfirmListener(SyncNewActionListener owner, int serviceId)
	{
		this.owner = owner;
		this.serviceId = serviceId;
	}

	public void onPress()
	{
		owner.activity.removeSyncServiceFromList(serviceId);
		owner.activity.showServicesList();
	}
}
