/*
 * Handles a click in a dialog by vibrating briefly, posting a notification that reopens
 * SafeboxActivity when tapped, closing the safe and dismissing the dialog, in that order. The
 * activity supplies the Context for every step, and the dialog is dismissed last, after closeSafe
 * has run.
 */
package com.calbetro.safeboxpro;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.view.View;

import com.calbetro.safeboxpro.chooser.AppDialog;
import com.calbetro.safeboxpro.utils.SafeboxApplication;
import com.calbetro.utils.Vibro;

/**
 * Posts a backup reminder notification, then closes the safe; force is passed through unchanged
 * to closeSafe.
 */
class BackupReminderClickListener implements View.OnClickListener {

    /**
     * Host activity, used here only as the source of the Context.
     */
    final SafeboxFoldersListActivity activity;

    private final boolean force;

    private final AppDialog dialog;

    BackupReminderClickListener(SafeboxFoldersListActivity activity, boolean force, AppDialog dialog){
        this.activity = activity;

        this.force = force;

        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        Vibro.doShort(activity.getContext());

        // Names the package and class explicitly, so tapping the notification launches
        // SafeboxActivity directly rather than through an intent filter.
        Intent intent = new Intent(Intent.ACTION_MAIN)
                .setClassName("com.calbetro.safeboxpro", "com.calbetro.safeboxpro.SafeboxActivity");

        // With request code 0 and flags 0, a matching PendingIntent that already exists is
        // returned unchanged.
        PendingIntent contentIntent = PendingIntent.getActivity(activity.getContext(), 0, intent, 0);

        // Auto-cancel removes the notification once it is tapped, and not ongoing lets the user
        // swipe it away. The summary goes in BigTextStyle so that long text expands instead of
        // being cut to one line.
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(activity.getContext())
                        .setAutoCancel(true)
                        .setOngoing(false)
                        .setSmallIcon(R.drawable.stat_safebox_notify)
                        .setLargeIcon(BitmapFactory.decodeResource(activity.getContext().getResources(), R.drawable.app_icon))
                        .setContentTitle(activity.getContext().getString(R.string.backup_notify_reminder_title))
                        .setContentIntent(contentIntent)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(activity.getContext().getString(R.string.backup_notify_reminder_summary)));


        NotificationManager mNotificationManager = (NotificationManager) activity.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // The title's string resource id also serves as the notification id, so a later reminder
        // replaces this one instead of stacking beside it.
        mNotificationManager.notify(R.string.backup_notify_reminder_title, mBuilder.build());

        SafeboxApplication.closeSafe(activity.getContext(), force);

        dialog.dismiss();
    }
}
