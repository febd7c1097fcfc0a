/*
 * On dismissal of the warning from CreateNewClickListener, clears and saves the stored database
 * folder and finishes the new-database activity with result 1.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.utils.AppSettings;
import com.calbetro.utils.Popuper;

class ExistingDbDismissListener implements Popuper.OnDismiss
{
	final CreateNewClickListener owner;

	ExistingDbDismissListener(CreateNewClickListener owner)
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
