/*
 * Second step of a restore: once the database-creation task reports back, it starts RestoreTask
 * with the chosen backup file and hands that task's result to RestoreResultListener.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.tasks.CreateDbCallback;
import com.calbetro.safeboxpro.tasks.RestoreTask;

import java.io.File;

class RestoreStepListener implements CreateDbCallback
{
	final ConfirmRestoreListener owner;
	private final File backupFile;

	RestoreStepListener(ConfirmRestoreListener owner, File backupFile)
	{
		this.owner = owner;
		this.backupFile = backupFile;
	}

	@Override
	public void onCreateDbResult(Integer flag)
	{
		new RestoreTask(owner.owner.owner.activity, backupFile, new RestoreResultListener(this))
				.execute();
	}
}
