/*
 * Handles uncaught exceptions: logs the throwable, swaps the app notification for a crash
 * notification carrying the stack trace, calls AppSettings.onCrash, then exits with status 1.
 */
package com.calbetro.safeboxpro.utils;

class CrashHandler implements Thread.UncaughtExceptionHandler {

	final SafeboxApplication application;

	CrashHandler(SafeboxApplication application) {
		this.application = application;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable throwable) {
		AppLog.logException(throwable);
		SafeboxApplication.removeAppNotify(SafeboxApplication.getAppContext());
		SafeboxApplication.showCrashNotify(AppLog.stackTraceToString(throwable));
		AppSettings.onCrash();
		System.exit(1);
	}

}
