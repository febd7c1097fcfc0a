/*
 * Press callback that calls SafeboxApplication.relaunchSafe with the context given at
 * construction.
 */
package com.calbetro.safeboxpro.utils;

import android.content.Context;

import com.calbetro.safeboxpro.chooser.PressCallback;

class LockOnPressListener implements PressCallback {

	private final Context context;

	LockOnPressListener(Context context) {
		this.context = context;
	}

	@Override
	public void onPress() {
		SafeboxApplication.relaunchSafe(context);
	}

}
