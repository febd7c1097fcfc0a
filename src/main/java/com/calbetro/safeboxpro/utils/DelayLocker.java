/*
 * Schedules a delayed LOCKNOW broadcast through AlarmManager and can cancel it. start schedules it
 * unless SafeboxApplication reports auto-lock prevented, in which case start only sets
 * lockPrevented. resume retries start only when that flag is set, and cancel clears both the alarm
 * and the flag.
 */
package com.calbetro.safeboxpro.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

public class DelayLocker {

  private static final String TAG = "SafeboxDelayLocker";
	
  /**
   * Shared static flag recording that the last start was skipped.
   */
  private static boolean lockPrevented = false;

  public static void start(Context context) {
    if (!SafeboxApplication.isAutoLockAndFinishPrevented()) {
      AppLog.logInfo("SafeboxDelayLocker.Start()");
      Intent i = new Intent()
        .setAction("com.calbetro.safeboxpro.LOCKNOW")
        .setPackage(context.getPackageName())
          .putExtra("masterPassword", SafeboxDatabase.getPassword());
      PendingIntent sender = PendingIntent.getBroadcast(context, 0, i, 0);
      AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
      // The timeout is multiplied by 1000, so it is read as seconds; e.g. 30 fires 30000 ms later
      // on the elapsed-time clock, waking the device.
      am.set(
        AlarmManager.ELAPSED_REALTIME_WAKEUP,
        SystemClock.elapsedRealtime() + (AppSettings.getAutolockTimeout() * 1000),
        sender
      );
      lockPrevented = false;
    }
    else {
      AppLog.logInfo("SafeboxDelayLocker.Start() Prevented from lock and finish");
      lockPrevented = true;
    }
  }

  public static void resume(Context context) {
    if (lockPrevented) {
      AppLog.logInfo("SafeboxDelayLocker.Resume()");
      lockPrevented = false;
      start(context);
    }
    else
      AppLog.logInfo("SafeboxDelayLocker.Resume() not resumed");
  }

  public static void cancel(Context context) {
    AppLog.logInfo("SafeboxDelayLocker.Cancel()");
    // Built with the same action, package and request code 0 as in start. PendingIntent matching
    // ignores extras, so this finds the scheduled alarm.
    Intent i = new Intent()
      .setAction("com.calbetro.safeboxpro.LOCKNOW")
      .setPackage(context.getPackageName())
        .putExtra("masterPassword", SafeboxDatabase.getPassword());
    PendingIntent sender = PendingIntent.getBroadcast(context, 0, i, 0);
    AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
    am.cancel(sender);
    lockPrevented = false;
  }

}
