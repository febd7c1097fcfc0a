/*
 * Forwards every broadcast it receives to SmartExtensionService by retargeting the same intent at
 * that class, so the action and extras reach the service unchanged.
 */
package com.calbetro.safeboxpro.smartextension;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.calbetro.safeboxpro.utils.AppLog;

public class SmartExtensionReceiver extends BroadcastReceiver {
	private static final String CLASS = "SmartExtensionReceiver";
	
	@Override
	public void onReceive(Context context, Intent intent) {
		AppLog.logInfo(CLASS + ".onReceive() " +intent.getAction());
		
		intent.setClass(context, SmartExtensionService.class);
		context.startService(intent);
	}
}
