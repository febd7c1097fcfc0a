/*
 * After the restore-failure popup is dismissed, walks the owner chain back to the new-database
 * activity and finishes it without setting a result.
 */
package com.calbetro.safeboxpro;

import com.calbetro.utils.Popuper;

class RestoreErrorDismissListener implements Popuper.OnDismiss
{
	final RestoreResultListener owner;

	RestoreErrorDismissListener(RestoreResultListener owner)
	{
		this.owner = owner;
	}

	@Override
	public void onDismiss()
	{
		owner.owner.owner.owner.owner.activity.finish();
	}
}
