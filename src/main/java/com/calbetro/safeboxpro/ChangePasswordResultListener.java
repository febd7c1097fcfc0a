/*
 * Receives the outcome of a password change task for the change-password screen. On failure it
 * shows an error popup, and dismissing that popup closes the screen through PopupDismissListener.
 * On success it turns off fingerprint login, clears the stored master password and the cached
 * database password, confirms with a toast and returns to the main safebox activity.
 */
package com.calbetro.safeboxpro;

import android.content.Intent;

import com.calbetro.safeboxpro.tasks.PasswordChangeListener;
import com.calbetro.safeboxpro.tasks.PasswordChangeTask;
import com.calbetro.safeboxpro.utils.AppLog;
import com.calbetro.safeboxpro.utils.AppSettings;
import com.calbetro.safeboxpro.utils.FingerprintHelper;
import com.calbetro.safeboxpro.utils.SafeboxDatabase;
import com.calbetro.utils.Popuper;
import com.calbetro.utils.Toaster;

class ChangePasswordResultListener implements PasswordChangeListener
{
	final SafeboxChngpassActivity activity;
	ChangePasswordResultListener(SafeboxChngpassActivity activity){
		this.activity = activity;
	}

	@Override
	public void onResult(int result) {
		AppLog.logInfo("ChngpassAsyncTask.OnAsyncTask().OnFinished() result="+result);

		if(result != PasswordChangeTask.RESULT_SUCCESS) {
			Popuper.windowError(activity.getContext(), R.string.restore_unsuccessful, R.string.password_was_not_changed_db_unchanged, 
					new PopupDismissListener(this));

		} else {
			// On success, fingerprint login is switched off and its held master password cleared
			// before the database password is dropped.
			AppSettings.setFingerprintEnabled(false);
			FingerprintHelper.getInstance().clearMasterPass();

			SafeboxDatabase.clearPassword();
			Toaster.shortInfo(activity.getContext(),R.string.password_changed);
			// FLAG_ACTIVITY_CLEAR_TOP brings an existing SafeboxActivity to the front and clears
			// the activities above it, this screen included, and restartFlag is passed along with
			// it.
			activity.startActivity(new Intent(activity.getContext(), SafeboxActivity.class).putExtra("restartFlag", true).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		}

	}
}
