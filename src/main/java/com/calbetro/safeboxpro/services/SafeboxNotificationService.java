/*
 * Checks stored reminders on a repeating alarm and posts a status-bar notification for each due
 * one. start() sets the alarm once, aligned to the next half-hour mark, and each firing reaches
 * onHandleIntent. That calls checkReminders, which reads every reminder from the app database and
 * hands due ones to sendNotifications. Reminders without a card title are folded into one summary
 * notification sent after the scan. When the smart-extension host is present, each notification is
 * also added as an event to its notification timeline.
 */
package com.calbetro.safeboxpro.services;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import com.sonyericsson.extras.liveware.extension.util.ExtensionUtils;
import com.sonyericsson.extras.liveware.extension.util.notification.NotificationUtil;
import com.calbetro.safeboxpro.R;
import com.calbetro.safeboxpro.SafeboxActivity;
import com.calbetro.safeboxpro.smartextension.SmartExtensionService;
import com.calbetro.safeboxpro.utils.AppLog;
import com.calbetro.safeboxpro.utils.AppSettings;
import com.calbetro.safeboxpro.utils.SafeboxApplication;
import com.calbetro.safeboxpro.utils.SafeboxReminder;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class SafeboxNotificationService extends IntentService {
	/**
	 * Spacing between checks in minutes, used to align the first alarm; the alarm interval itself
	 * is AlarmManager.INTERVAL_HOUR/2, the same 30 minutes.
	 */
	public static final int INTERVAL_MINUTES = 30;
	private static final String NOTIFICATION_SERVICE_TAG = "SafeboxNotificationService";

	public SafeboxNotificationService() {
		super(NOTIFICATION_SERVICE_TAG);
	}
	
	public static void start(Context context) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, SafeboxNotificationService.class);
		// FLAG_NO_CREATE returns null unless a matching pending intent already exists, so the
		// alarm is set up only on the first call and later calls just log.
		PendingIntent pi = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_NO_CREATE);
		
		if (pi == null) {
			pi = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			
			Calendar startTime = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
			// Rounds the start up to the next multiple of 30 minutes in GMT. At 10:17, minuteMod
			// is 17 and 13 minutes are added, giving 10:30. At 10:30 nothing is added and only
			// seconds and milliseconds are zeroed.
			int minuteMod = startTime.get(Calendar.MINUTE)%INTERVAL_MINUTES;
			startTime.add(Calendar.MINUTE, (minuteMod == 0 ? 0 : INTERVAL_MINUTES-minuteMod)); 
			startTime.set(Calendar.SECOND, 0);
			startTime.set(Calendar.MILLISECOND, 0);
			
			// RTC does not wake the device, and inexact repeating lets the system shift each
			// firing to batch it with other alarms.
			am.setInexactRepeating(AlarmManager.RTC, startTime.getTimeInMillis(), AlarmManager.INTERVAL_HOUR/2, pi);
			
			AppLog.logInfo("SafeboxNotificationService.start() will firstly started at " + startTime.getTime().toString() + " with interval of " + INTERVAL_MINUTES +" minutes");
		} else {
			AppLog.logInfo("SafeboxNotificationService.start() already started");
		}
	}

	private void checkReminders(Intent intent) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		
		try {
			boolean showSummary = false;
			db = SQLiteDatabase.openDatabase(AppSettings.getDbDir()+"/safeboxpro.db", null, SQLiteDatabase.CREATE_IF_NECESSARY);
			cursor = SafeboxReminder.queryAll(db);
			
			if(cursor.moveToFirst()) {
				SafeboxReminder reminder;
				do {
					reminder = SafeboxReminder.fromCursor(cursor);
					
					if (reminder.getStatus().isDue()) {
						if (reminder.hasCardTitle()) {
							sendNotifications(reminder);
						} else {
							// Untitled reminders only set a flag, so several of them yield a
							// single summary after the loop rather than one notification each.
							showSummary = true;
						}
						
						// Called for every due reminder, whether it got its own notification or
						// only counted toward the summary.
						reminder.touchLastTime(db);
					}
				} while(cursor.moveToNext());
			
				// The cursor is closed before the summary is sent. The finally block checks
				// isClosed so the cursor is not closed twice, and it still releases cursor and
				// database if reading throws.
				cursor.close();
				
				if (showSummary) {
					sendNotifications(null);
				}
			}
		} finally {
			if (cursor != null && cursor.isClosed() == false) {
				cursor.close();
			}
			
			if (db != null && db.isOpen() == true) {
				db.close();
			}
		}
	}
	
	/**
	 * A null reminder means the summary. Both the summary and an untitled reminder use the generic
	 * long reminder text. A titled reminder shows its card title, its lower-cased item title and
	 * its formatted event time.
	 */
	private void sendNotifications(SafeboxReminder reminder) {
		AppLog.logInfo("SafeboxNotificationService.sendNotifications()");
		
		AppSettings.clearNotifyFlags();
		
		// Prepare intent which is triggered if the notification is selected
        Context context = SafeboxApplication.getAppContext();
		Intent intent = new Intent(context, SafeboxActivity.class);
		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		
		PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent, 0);

		String text;
		if (reminder == null || reminder.hasCardTitle() == false) {
			text = context.getString(R.string.safebox_reminder_long);
		} else {
			text = String.format("%s, %s: %s", reminder.getCardTitle(),
					reminder.getItemTitle().toLowerCase(),
					AppSettings.formatDateTime(new Date(reminder.getEventTime())));
		}

		// Build notification
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
			.setAutoCancel(true)
			.setOngoing(false)
			.setStyle(new NotificationCompat.BigTextStyle().bigText(text))
			.setSmallIcon(R.drawable.stat_safebox_notify)
			.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.app_icon))
			.setContentTitle(context.getString(R.string.safebox_reminder))
			.setContentText(text)
			.setTicker(context.getString(R.string.safebox_reminder))
			.setOnlyAlertOnce(true);
		
		if (AppSettings.isSoundingEnabled()) {
			builder.setSound(AppSettings.getNotificationSoundUri());
		}
		
		if (AppSettings.isVibrationEnabled()) {
			// The pattern is a start delay, then alternating on and off times in milliseconds: two
			// 200 ms buzzes with a 200 ms gap.
			builder.setVibrate(new long[] { 0, 200, 200, 200 });
		}
		
		builder.setContentIntent(pIntent);

		// Send notification
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// The summary always uses one fixed id, so a newer summary replaces the previous one. Each
		// reminder uses its row id, so a repeat for the same reminder replaces its own earlier
		// notification.
		notificationManager.notify(reminder == null ? R.id.safe_has_notification_notify : (int)reminder.getRowId(), builder.build());

		if (SmartExtensionService.isSmartExtensionPresents()) {
			long publishedTime = System.currentTimeMillis();

			long sourceId = NotificationUtil.getSourceId(context, "com.calbetro.safeboxpro.smartextension");	
			// A source id of -1 is treated as failure; it is logged and no timeline event is
			// added.
			if(sourceId == -1L) {
				AppLog.logInfo("SafeboxNotificationService.onClick() Failed to insert data");
			} else {
				ContentValues mNotificationValues = new ContentValues();
				mNotificationValues.put("readStatus", false);
				mNotificationValues.put("title", context.getString(R.string.reminders));
				mNotificationValues.put("display_name", context.getString(R.string.safebox_title));
				mNotificationValues.put("message", text);
				mNotificationValues.put("personal", 1);
				mNotificationValues.put("profile_image_uri", ExtensionUtils.getUriString(context, R.drawable.smart_extension_48px_icon));
				mNotificationValues.put("publishedTime", publishedTime);
				mNotificationValues.put("sourceId", sourceId);

				NotificationUtil.addEvent(context, mNotificationValues);
			}
		}
	}
	
	@Override
	protected void onHandleIntent(Intent intent) {
		AppLog.logInfo("SafeboxNotificationService.onHandleIntent()");

		try {
			checkReminders(intent);
		} catch (Exception ex) {
			// Exceptions are logged and swallowed so a failed check does not crash the service,
			// and the alarm still fires for the next check.
			AppLog.logInfo("Cann't notify because: " + ex.getMessage());
			AppLog.logThrowable(ex);
		}
	}
}
