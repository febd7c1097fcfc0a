/*
 * Process-wide application class plus static helpers for the safe's notifications, closing, log
 * flushing and auto-finish flags. onCreate stores the application context in a static field that
 * getAppContext returns, then installs the crash handler, initializes AppSettings, starts a
 * license check and starts the notification service. The running notification and the crash
 * notification each use a fixed id, so a new post replaces the old one and the remove methods
 * cancel by that id. Closing goes straight to relaunchSafe when forced or when confirmation is
 * off, and otherwise shows a confirmation dialog. The prevent flags are plain static booleans with
 * no locking.
 */
package com.calbetro.safeboxpro.utils;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import com.calbetro.safeboxpro.R;
import com.calbetro.safeboxpro.SafeboxActivity;
import com.calbetro.safeboxpro.SafeboxCrashReportActivity;
import com.calbetro.safeboxpro.chooser.AppDialog;
import com.calbetro.safeboxpro.licensing.LicenseResultHandler;
import com.calbetro.safeboxpro.services.SafeboxNotificationService;
import com.google.android.vending.licensing.LicenseChecker;

import java.io.FileWriter;
import java.io.IOException;

public class SafeboxApplication extends Application {
    private static final String TAG = "SafeboxApplication";

    /**
     * Null until onCreate runs; showCrashNotify and removeCrashNotify dereference it, so they
     * require onCreate to have run.
     */
    private static Context appContext = null;

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Per-instance flag changed by activate and deactivate; in this class only isActive reads it.
     */
    private boolean active = false;

    /**
     * autoFinishPrevented can be set alone, while autoLockAndFinishPrevented only changes together
     * with it.
     */
    private static boolean autoFinishPrevented = false;
    private static boolean autoLockAndFinishPrevented = false;

    public static void removeAppNotify(Context context) {
        AppLog.logInfo(TAG + ".removeAppNotify()");
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(R.id
                .safe_is_running_notify);
    }

    public static void closeSafe(final Context context, boolean force) {
        // force overrides the confirmation setting; e.g. force=false with confirmation enabled
        // shows the dialog and returns at once without closing.
        if (force || !AppSettings.isConfirmCloseEnabled()) {
            relaunchSafe(context);
        } else {
            AppDialog exitDialog = new AppDialog(context, SafeboxAbstractActivity.resolveAttributeId(context, R.attr.actionQuestionDrawable), new NoOpCancelListener());
            exitDialog.setTitle(R.string.confirmation);
            exitDialog.setMessageRes(R.string.are_you_sure_to_close_safe);
            exitDialog.setButton1Content(null, R.string.yes, new LockOnPressListener(context));
            exitDialog.setButton2Content(null, R.string.no, null);
            exitDialog.show();
        }
    }

    public static void addAppNotify(final Context context, boolean enable, final boolean locked) {
        AppLog.logInfo(TAG + ".addAppNotify() " + enable + " " + locked);

        // enable=false does nothing: it neither posts nor removes the notification, so callers
        // that want it gone use removeAppNotify.
        if (enable) {
            Intent rootActivity = new Intent(context, SafeboxActivity.class);
            rootActivity.setAction(Intent.ACTION_MAIN);
            rootActivity.addCategory(Intent.CATEGORY_LAUNCHER);

            // Backs the Close action by reopening SafeboxActivity with finishFlag, the same intent
            // relaunchSafe starts.
            PendingIntent pendingIntent = PendingIntent.getActivity(
                    context,
                    0,
                    new Intent(context, SafeboxActivity.class)
                            .putExtra("finishFlag", true)
                            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP),
                    Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // Ongoing and not auto-cancel, so the user cannot swipe it away and only a cancel by
            // its id removes it; locked picks the locked icons and title, while the summary text
            // is the same either way.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                    .setAutoCancel(false)
                    .setOngoing(true)
                    .addAction(
                            R.drawable.stat_action_exit,
                            context.getString(R.string.close),
                            pendingIntent
                    )
                    .setSmallIcon(locked ? R.drawable.stat_safebox_run_notify_locked : R.drawable.stat_safebox_run_notify)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                            locked ? R.drawable.app_icon_locked : R.drawable.app_icon))
                    .setContentTitle(
                            context.getString(locked
                                    ? R.string.safe_is_running_locked_title
                                    : R.string.safe_is_running_title)
                    )
                    .setContentText(context.getString(R.string.safe_is_running_summary));

            // Tapping the body opens SafeboxActivity the way the launcher does, without
            // finishFlag.
            builder.setContentIntent(PendingIntent.getActivity(
                    context, 0, rootActivity,
                    0));

            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(
                    R.id.safe_is_running_notify, builder.build());
        }
    }

    public static void showCrashNotify(String reportString) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(SafeboxApplication.getAppContext())
                .setAutoCancel(true)
                .setOngoing(false)
                .setSmallIcon(R.drawable.stat_safebox_crash_notify)
                .setLargeIcon(BitmapFactory.decodeResource(SafeboxApplication.getAppContext().getResources(),
                        R.drawable.app_icon_crash))
                .setContentTitle(
                        SafeboxApplication.getAppContext().getString(
                                R.string.safe_has_crashed_title)
                )
                .setContentText(SafeboxApplication.getAppContext().getString(
                        R.string.safe_has_crashed_summary));

        // The report text travels to SafeboxCrashReportActivity as the exeption_string extra.
        Intent rootActivity = new Intent(SafeboxApplication.getAppContext(), SafeboxCrashReportActivity.class).putExtra("exeption_string", reportString);
        rootActivity.setAction(Intent.ACTION_MAIN);
        rootActivity.addCategory(Intent.CATEGORY_LAUNCHER);

        builder.setContentIntent(PendingIntent.getActivity(
                SafeboxApplication.getAppContext(), 0, rootActivity,
                0));

        ((NotificationManager) SafeboxApplication.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE)).notify(
                R.id.safe_has_crashed_notify, builder.build());
    }

    public static void removeCrashNotify() {
        ((NotificationManager) SafeboxApplication.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE)).cancel(R.id
                .safe_has_crashed_notify);
    }

    /**
     * Appends the lines AppLog still holds in memory to today's log file, when the log directory
     * can be written, and empties the buffer.
     */
    public static void saveLog() {
        // Holds the AppLog class monitor across the check, the write and the clear, so code
        // synchronizing on the same monitor cannot change the buffer in between.
        synchronized (AppLog.class) {
            StringBuilder pending = AppLog.getPendingLog();
            // Returns without touching the file when nothing is buffered or no log location is
            // available.
            if (pending == null || pending.length() == 0 || AppSettings.getLogDir() == null || AppLog.currentLogFile() == null) {
                return;
            }
            try {
                // true opens the file in append mode, so its earlier content is kept.
                FileWriter writer = new FileWriter(AppLog.currentLogFile(), true);
                try {
                    writer.write(pending.toString());
                } finally {
                    // close runs even when write throws, so the file handle is released before the
                    // IOException reaches the catch.
                    writer.close();
                }
                // Cleared only after a successful write; on IOException the text stays buffered
                // for the next call.
                pending.setLength(0);
            } catch (IOException e) {
                AppLog.logThrowable(e);
            }
        }
    }

    public static void requestClose(Context context) {
        closeSafe(context, false);
    }

    static void relaunchSafe(Context context) {
        // The context must be an Activity, or this cast throws ClassCastException.
        Activity activity = (Activity) context;
        // CLEAR_TOP removes activities above an existing SafeboxActivity in its task, and that
        // activity receives finishFlag set to true.
        Intent i = new Intent(activity, SafeboxActivity.class)
                .putExtra("finishFlag", true)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                ;
        activity.startActivity(i);
    }

    public static boolean isAutoFinishPrevented() {
        AppLog.logInfo(TAG + ".isAppPreventedFromAutofinish() " + autoFinishPrevented);
        return autoFinishPrevented;
    }

    public static boolean isAutoLockAndFinishPrevented() {
        AppLog.logInfo(TAG + ".isAppPreventedFromAutoLockAndFinish() " + autoLockAndFinishPrevented);
        return autoLockAndFinishPrevented;
    }

    public static void preventAutoFinish() {
        AppLog.logInfo(TAG + ".preventAppFromAutoFinish()");
        autoFinishPrevented = true;
    }

    @SuppressWarnings("unused")
	public static void allowAutoFinish() {
        AppLog.logInfo(TAG + ".allowAppToAutoFinish()");
        autoFinishPrevented = false;
    }

    @SuppressWarnings("unused")
	public static void preventAutoLockAndFinish() {
        AppLog.logInfo(TAG + ".preventAppFromAutoLockAndFinish()");
        // Sets both flags, so isAutoFinishPrevented also turns true.
        autoFinishPrevented = true;
        autoLockAndFinishPrevented = true;
    }

    public static void allowAutoLockAndFinish() {
        AppLog.logInfo(TAG + ".allowAppToAutoLockAndFinish()");
        // Clears both flags, undoing either preventAutoFinish or preventAutoLockAndFinish.
        autoFinishPrevented = false;
        autoLockAndFinishPrevented = false;
    }

    public boolean isActive() {
        return active;
    }

    public void activate() {
        active = true;
    }

    @SuppressWarnings("unused")
	public void deactivate() {
        active = false;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored first so getAppContext is non-null for everything that runs after this line,
        // including showCrashNotify.
        appContext = getApplicationContext();
        // Installed before AppSettings.init and the service start, so an uncaught exception from
        // those later steps goes to it.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        AppLog.logInfo(TAG + ".onCreate()");
        AppSettings.init(appContext);
        new LicenseChecker().checkAccess(new LicenseResultHandler());

        SafeboxNotificationService.start(appContext);
    }
}
