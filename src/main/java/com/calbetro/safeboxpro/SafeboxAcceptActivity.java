/*
 * Takes an incoming intent, stores its action, type and extras, and hands the work to
 * PrepareFilesTask, with an AcceptFinishListener for completion. launchSafebox builds a launcher
 * intent for SafeboxActivity in a new task and schedules it through AlarmManager about 100 ms
 * ahead.
 */
package com.calbetro.safeboxpro;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.calbetro.safeboxpro.utils.AppLog;
import com.calbetro.safeboxpro.utils.AppSettings;

/**
 * Accepts incoming intents and processes them in a background task.
 */
public class SafeboxAcceptActivity extends Activity {

    private static final String TAG = "SafeboxAcceptActivity";

    /**
     * Package-private and set in onCreate before the task starts, so other classes in the package
     * can read them.
     */
    Intent intent;
    Bundle extras;
    String action;
    String type;
    Context context;

    final void launchSafebox() {
        AppLog.logInfo(TAG + ".launchSafebox()");

        Intent relaunchIntent = new Intent(Intent.ACTION_MAIN);
        relaunchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        relaunchIntent.setComponent(new ComponentName("com.calbetro.safeboxpro", "com.calbetro.safeboxpro.SafeboxActivity"));
        relaunchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

        // With request code 0 and no flags, a later call with an equal intent gets back the same
        // PendingIntent.
        PendingIntent piSafebox = PendingIntent.getActivity(context, 0, relaunchIntent, 0);

        // relaunch Safebox shortly via the alarm manager
        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // RTC counts in wall-clock time and does not wake a sleeping device.
        am.set(AlarmManager.RTC, System.currentTimeMillis() + 100, piSafebox);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppSettings.applyConfiguration(this);

        context = this;
        intent = getIntent();
        extras = intent.getExtras();
        action = intent.getAction();
        type = intent.getType();

        AppLog.logInfo(TAG + ".onCreate() action=" + action + " type=" + type);

        // Started only after every field above is set.
        new PrepareFilesTask(this, new AcceptFinishListener(this)).execute(new Void[0]);
    }

    @Override
    protected void onDestroy() {
        AppLog.logInfo(TAG + ".onDestroy()");

        super.onDestroy();
    }
}
