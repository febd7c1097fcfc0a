/*
 * On confirmation, sets the lock activity's result to RESULT_OK, closes the safe through the
 * application helper and finishes the activity; the result is set before finish so the caller
 * receives it.
 */
package com.calbetro.safeboxpro;

import android.app.Activity;

import com.calbetro.safeboxpro.chooser.PressCallback;
import com.calbetro.safeboxpro.utils.SafeboxApplication;

class CloseSafeConfirmListener implements PressCallback
{
	final SafeboxLockActivity activity;

	CloseSafeConfirmListener(SafeboxLockActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onPress()
	{
		activity.setResult(Activity.RESULT_OK);
		SafeboxApplication.closeSafe(activity.getContext(), true);
		activity.finish();
	}
}
