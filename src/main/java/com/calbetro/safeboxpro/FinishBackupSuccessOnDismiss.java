/*
 * After the success popup closes, drops the database's backup notification, sets RESULT_OK and
 * finishes the backup activity. The result is set before finish so the caller receives it.
 */
package com.calbetro.safeboxpro;

import android.app.Activity;

import com.calbetro.safeboxpro.utils.SafeboxDatabase;
import com.calbetro.utils.Popuper;

class FinishBackupSuccessOnDismiss implements Popuper.OnDismiss {
	final SafeboxBackupActivity activity;

	FinishBackupSuccessOnDismiss(SafeboxBackupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss() {
		SafeboxDatabase.dropBackupNotify();
		activity.setResult(Activity.RESULT_OK);
		activity.finish();
	}
}
