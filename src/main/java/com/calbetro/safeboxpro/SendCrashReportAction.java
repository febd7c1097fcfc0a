/*
 * Opens the crash report activity, then finishes the main safebox activity, so going back from the
 * report does not return to it.
 */
package com.calbetro.safeboxpro;

import android.content.Intent;

import com.calbetro.safeboxpro.chooser.PressCallback;

class SendCrashReportAction implements PressCallback {
	final SafeboxActivity activity;

	SendCrashReportAction(SafeboxActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPress() {
		activity.startActivity(new Intent(activity.getContext(), SafeboxCrashReportActivity.class));
		activity.finish();
	}
}
