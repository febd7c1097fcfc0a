/*
 * Handles the restore task's result code. A failure shows an error popup whose dismissal finishes
 * the activity. Success disables fingerprint unlock, clears the stored master password, resets the
 * database cipher if one exists, shows a toast and finishes with RESULT_OK.
 */
package com.calbetro.safeboxpro;

import android.app.Activity;

import com.calbetro.safeboxpro.tasks.ResultCodeListener;
import com.calbetro.safeboxpro.utils.AppSettings;
import com.calbetro.safeboxpro.utils.FingerprintHelper;
import com.calbetro.safeboxpro.utils.SafeboxDatabase;
import com.calbetro.utils.Popuper;
import com.calbetro.utils.Toaster;

class RestoreResultListener implements ResultCodeListener
{
	final RestoreStepListener owner;

	RestoreResultListener(RestoreStepListener owner)
	{
		this.owner = owner;
	}

	@Override
	public void onResult(int result)
	{
		// Any code above zero counts as failure, e.g. 1; zero and negative codes take the success
		// path.
		if (result > 0)
		{
			Popuper.windowError(owner.owner.owner.owner.activity, R.string.restore_unsuccessful, R.string.unknown_error, new RestoreErrorDismissListener(this));
		} else
		{
			AppSettings.setFingerprintEnabled(false);
			FingerprintHelper.getInstance().clearMasterPass();
                    if(SafeboxDatabase.getCipher()!=null){
					SafeboxDatabase.getCipher().reset();
                    }
			Toaster.shortInfo(owner.owner.owner.owner.activity.getContext(), R.string.restore_completed);
			owner.owner.owner.owner.activity.setResult(Activity.RESULT_OK);
			owner.owner.owner.owner.activity.finish();
		}
	}
}
