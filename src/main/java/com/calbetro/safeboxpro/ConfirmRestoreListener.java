/*
 * Starts a restore after the user confirms: current settings are saved first, then a
 * database-creation task runs and hands control to RestoreStepListener, which carries on with the
 * chosen backup file.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.PressCallback;
import com.calbetro.safeboxpro.tasks.CreateDbTask;
import com.calbetro.safeboxpro.utils.AppSettings;

import java.io.File;

class ConfirmRestoreListener implements PressCallback
{
	final RestoreFileListener owner;
	private final File backupFile;

	ConfirmRestoreListener(RestoreFileListener owner, File backupFile)
	{
		this.owner = owner;
		this.backupFile = backupFile;
	}

	@Override
	public void onPress()
	{
		AppSettings.save();
		new CreateDbTask(owner.owner.activity, new RestoreStepListener(this, backupFile)).execute();
	}
}
