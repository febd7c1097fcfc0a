/*
 * Receives the boot-completed broadcast and only writes an info line to the app log; it schedules
 * nothing and starts no component.
 */
package com.calbetro.safeboxpro.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.calbetro.safeboxpro.utils.AppLog;

/**
 * Will receive intent when boot completed.
 *
 */
public class BootCompletedReceiver extends BroadcastReceiver {
	private static final String BOOT_RECEIVER_TAG = "BootCompletedReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		AppLog.logInfo("BootCompletedReceiver.onReceive()");
	}
}
