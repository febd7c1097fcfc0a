/*
 * Receives the restore task's result code. A positive code shows a restore-failed popup that
 * finishes the backup activity when dismissed. Zero or a negative code counts as success.
 */
package com.calbetro.safeboxpro;

import android.content.Intent;

import com.calbetro.safeboxpro.tasks.ResultCodeListener;
import com.calbetro.safeboxpro.utils.AppLog;
import com.calbetro.safeboxpro.utils.AppSettings;
import com.calbetro.safeboxpro.utils.FingerprintHelper;
import com.calbetro.safeboxpro.utils.SafeboxDatabase;
import com.calbetro.utils.Popuper;
import com.calbetro.utils.Toaster;

class RestoreTaskListener implements ResultCodeListener {
	final ConfirmRestoreAction parent;

	RestoreTaskListener(ConfirmRestoreAction parent) {
		this.parent = parent;
	}

	@Override
	public void onResult(int result) {
		AppLog.logInfo("RestoreAsyncTask.OnTaskFinished().OnFinished() result=" + result);
		if (result > 0) {
			// 1 means an unrecognised backup format, any other positive value a generic failure
			int message = result == 1 ? R.string.unknown_backup_file_format : R.string.unknown_error;
			Popuper.windowError(parent.parent.activity, R.string.restore_unsuccessful, message, new FinishRestoreOnDismiss(this));
		} else {
			// On success, the fingerprint setting, the helper's stored master password and the
			// database password are all cleared, so none of the earlier credentials stay in these
			// places.
			AppSettings.setFingerprintEnabled(false);
			FingerprintHelper.getInstance().clearMasterPass();
			SafeboxDatabase.clearPassword();
			Toaster.shortInfo(parent.parent.activity.getContext(), R.string.restore_completed);
			// The main activity is relaunched with restartFlag set and FLAG_ACTIVITY_CLEAR_TOP,
			// which removes any activities above an existing instance in the task.
			parent.parent.activity.startActivity(
					new Intent(parent.parent.activity.getContext(), SafeboxActivity.class)
							.putExtra("restartFlag", true)
							.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
			);
		}
	}
}
