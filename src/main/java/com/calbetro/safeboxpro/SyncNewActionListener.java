/*
 * Handles the choice made in a sync service's menu. Option 1 opens that service's syncer, and
 * option 2 asks for confirmation before removing the service from the list. Any other option only
 * vibrates.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.AppDialog;
import com.calbetro.safeboxpro.chooser.OptionSelectCallback;
import com.calbetro.utils.Vibro;

class SyncNewActionListener implements OptionSelectCallback
{
	final SafeboxSyncNewActivity activity;
	private final int serviceId;

	SyncNewActionListener(SafeboxSyncNewActivity activity, int serviceId)
	{
		this.activity = activity;
		this.serviceId = serviceId;
	}

	@Override
	public void onOptionSelected(int button)
	{
		Vibro.doShort(activity.getContext());

		switch (button)
		{
			case 1:
			{
				activity.openServiceSyncer(serviceId);
			}
			break;
			case 2:
			{
				AppDialog dialog = new AppDialog(activity.getContext(), activity.resolveAttributeId(R.attr.actionWarningDrawable), null);
				dialog.setTitle(R.string.confirmation);
				dialog.setMessageRes(R.string.sync_service_delete_from_list_confirm_message);
				dialog.setButton1Content(null, R.string.yes, new SyncNewDeleteConfirmListener(this, serviceId));
				// No callback is attached to the second button, so answering no runs nothing.
				dialog.setButton2Content(null, R.string.no, null);
				dialog.show();
			}
			break;
		}
	}
}
