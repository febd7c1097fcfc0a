/*
 * Single-folder version of the create-new button: if the found folder equals the current root
 * directory, it warns and lets ExistingDbDismissListener clear the setting on dismissal; otherwise
 * it finishes the activity with result 1.
 */
package com.calbetro.safeboxpro;

import android.view.View;

import com.calbetro.safeboxpro.utils.AppLog;
import com.calbetro.safeboxpro.utils.AppSettings;
import com.calbetro.utils.Popuper;
import com.calbetro.utils.Vibro;

import java.io.File;

class CreateNewClickListener implements View.OnClickListener
{
	final DbSearchListener owner;
	private final File folder;

	CreateNewClickListener(DbSearchListener owner, File folder)
	{
		this.owner = owner;
		this.folder = folder;
	}

	@Override
	public void onClick(View v)
	{
		Vibro.doShort(owner.activity.context);

		AppLog.logInfo("SafeboxNewDB.doFind() user selected new DB creation");
		if (folder.equals(AppSettings.getRootDir()))
		{
			Popuper.windowInfo(
					owner.activity.context,
					owner.activity.context.getString(R.string.create_new),
					owner.activity.context.getString(R.string.found_dbfolder_equals_existing,
							AppSettings.getRootDir().toString()), new ExistingDbDismissListener(CreateNewClickListener.this))
					.setCancelable();
		} else
		{
			// This path finishes without touching settings, so the configured root directory stays
			// as it was.
			owner.activity.setResult(1);
			owner.activity.finish();
		}
	}
}
