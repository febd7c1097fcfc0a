/*
 * Adds a picked sync service to the active list at the next position, saves the list through
 * AppSettings and redraws it.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.OptionSelectCallback;
import com.calbetro.safeboxpro.utils.AppLog;
import com.calbetro.safeboxpro.utils.AppSettings;
import com.calbetro.safeboxpro.utils.ItemState;
import com.calbetro.utils.Vibro;

class SyncMenuItemListener implements OptionSelectCallback {

	final SafeboxSyncNewActivity activity;

	SyncMenuItemListener(SafeboxSyncNewActivity activity) {
		this.activity = activity;
	}

	/**
	 * Add service to active list.
	 * 
	 * @see com.calbetro.safeboxpro.chooser.OptionSelectCallback#onSyncItemAdded(int)
	 */
	@Override
	public void onOptionSelected(int itemId) {
		AppLog.logInfo("SafeboxSyncNewActivity.syncMenu().onClick()");
		Vibro.doShort(activity.getContext());

		// The position is the list size before adding: with 2 active services, the new one gets
		// position 2.
		activity.activeServices.add(new ItemState(itemId, activity.activeServices.size()));
		AppSettings.saveServices(activity.activeServices);

		activity.showServicesList();
	}

}
