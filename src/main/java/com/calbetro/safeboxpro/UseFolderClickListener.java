/*
 * Accepts the single found database folder: after a short vibration it stores the folder as the
 * app directory, saves settings so the choice persists, and finishes the new-database activity
 * with RESULT_OK.
 */
package com.calbetro.safeboxpro;

import android.app.Activity;
import android.view.View;

import com.calbetro.safeboxpro.utils.AppLog;
import com.calbetro.safeboxpro.utils.AppSettings;
import com.calbetro.utils.Vibro;

import java.io.File;

class UseFolderClickListener implements View.OnClickListener
{
	final DbSearchListener owner;
	private final File folder;

	UseFolderClickListener(DbSearchListener owner, File folder)
	{
		this.owner = owner;
		this.folder = folder;
	}

	@Override
	public void onClick(View v)
	{
		Vibro.doShort(owner.activity.context);

		AppLog.logInfo("SafeboxNewDB.doFind() user selected DB " + folder.toString());
		AppSettings.setAppDir(folder);
		AppSettings.save();
		owner.activity.setResult(Activity.RESULT_OK);
		owner.activity.finish();
	}
}
