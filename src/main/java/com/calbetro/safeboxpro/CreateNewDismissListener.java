/*
 * Runs when the duplicate-folder warning from CreateNewCheckClickListener is dismissed: clears and
 * saves the database folder setting, then finishes the activity with result 1.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.utils.AppSettings;
import com.calbetro.utils.Popuper;

class CreateNewDismissListener implements Popuper.OnDismiss
{
	final CreateNewCheckClickListener owner;

	CreateNewDismissListener(CreateNewCheckClickListener owner)
	{
		this.owner = owner;
	}

	@Override
	public void onDismiss()
	{
		AppSettings.clearDatabaseFolder();
		AppSettings.save();
		owner.owner.activity.setResult(1);
		owner.owner.activity.finish();
	}
}
