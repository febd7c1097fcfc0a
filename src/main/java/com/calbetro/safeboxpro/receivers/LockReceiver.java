/*
 * Reacts to a lock broadcast in one of three ways chosen by settings. With auto-close enabled, it
 * either hands off to DelayLocker or asks SafeboxActivity to finish itself. Otherwise it opens
 * SafeboxLockActivity, passing along whatever master password the incoming intent carries.
 */
package com.calbetro.safeboxpro.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.calbetro.safeboxpro.utils.AppLog;
import com.calbetro.safeboxpro.utils.AppSettings;
import com.calbetro.safeboxpro.utils.DelayLocker;
import com.calbetro.safeboxpro.utils.SafeboxApplication;

/**
 * Goes directly to SafeboxLockActivity and preserves master password.
 *
 */
public class LockReceiver extends BroadcastReceiver {
	private static final String LOCK_RECEIVER_TAG = "LockReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (AppSettings.isAutoCloseEnabled() == true) {
			if (SafeboxApplication.isAutoFinishPrevented()) {
				AppLog.logInfo("LockReceiver.LockReceiver.onReceive() Preventing App autofinishing");
				
				DelayLocker.start(context);
			} else {
				AppLog.logInfo("LockReceiver.LockReceiver.onReceive() Quit");
				
				Intent quitIntent = new Intent();
				quitIntent.setClassName("com.calbetro.safeboxpro", "com.calbetro.safeboxpro.SafeboxActivity");
				quitIntent.putExtra("finishFlag", true);
				quitIntent.putExtra("automatic", true);
				// NEW_TASK is needed because a receiver's context is not an activity; CLEAR_TOP
				// removes any activities above an existing SafeboxActivity so the finish extras
				// reach it.
				quitIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
				
				context.startActivity(quitIntent);
			}
		} else {
			AppLog.logInfo("LockReceiver.LockReceiver.onReceive() Lock contains_mp=" + intent.hasExtra("masterPassword"));
			
			Intent lockIntent = new Intent();
			lockIntent.setClassName("com.calbetro.safeboxpro", "com.calbetro.safeboxpro.SafeboxLockActivity");
			// If the broadcast had no masterPassword extra, getStringExtra returns null and that
			// null is stored, so the lock activity sees the key with a null value.
			lockIntent.putExtra("masterPassword", intent.getStringExtra("masterPassword"));
			lockIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			
			context.startActivity(lockIntent);
		}
	}
}
