package com.calbetro.safeboxpro;

import static com.calbetro.safeboxpro.SafeboxTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.calbetro.safeboxpro.receivers.BootCompletedReceiver;
import com.calbetro.safeboxpro.services.SafeboxNotificationService;
import com.calbetro.safeboxpro.utils.SafeboxReminder;
import com.calbetro.utils.DatePicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/** Reminders set on a card's date field are listed active or expired, notified when due, and cleared. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.calbetro.safeboxpro.utils.SafeboxReminder") // reads Robolectric's clock
public class RemindersTest {
    private static final String BANK_CARD = "7e000000-0000-4000-8000-000000000002";

    @Test
    public void reminderIsListedNotifiedAndCleared() {
        ShadowSystemClock.advanceBy(Duration.ofMillis(System.currentTimeMillis())); // Robolectric's clock to today
        SafeboxFoldersListActivity folders = firstRun("pw");
        // boot starts the application, which schedules the check every 30 minutes
        assertEquals(BootCompletedReceiver.class.getName(), app().getPackageManager().queryBroadcastReceivers(
                new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app().getPackageName()), 0).get(0).activityInfo.name);
        ShadowAlarmManager alarms = shadowOf(app().getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm check = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_HALF_HOUR, check.interval);

        card(folders, "Visa", 2, 5, 1);      // in two days, remind 7 days before, every hour
        card(folders, "Old card", -1, 1, 0); // yesterday, remind on the day
        folders.openReminders();
        SafeboxRemindersActivity list = followForResult(folders, SafeboxRemindersActivity.class);
        waitFor(() -> list.findViewById(R.id.active_layout).getVisibility() == View.VISIBLE);
        assertTrue(texts(list.findViewById(R.id.active_items_layout)).contains("[Visa]"));
        assertTrue(texts(list.findViewById(R.id.expired_items_layout)).contains("[Old card]"));

        ShadowSystemClock.advanceBy(Duration.ofHours(2));
        alarms.fireAlarm(check);
        Intent run = shadowOf(app()).getNextStartedService();
        assertEquals(SafeboxNotificationService.class.getName(), run.getComponent().getClassName());
        Robolectric.buildIntentService(SafeboxNotificationService.class, run).handleIntent();
        String posted = "";
        for (Notification n : shadowOf(app().getSystemService(NotificationManager.class)).getAllNotifications()) {
            posted += n.extras.getCharSequence(Notification.EXTRA_TEXT) + "|";
        }
        assertTrue(posted, posted.contains("Visa, valid until"));

        ((ViewGroup) list.findViewById(R.id.expired_items_layout)).getChildAt(0).performLongClick();
        pickMenu(list.getString(R.string.clear_reminders));
        waitFor(() -> list.findViewById(R.id.expired_layout).getVisibility() == View.GONE);
        assertTrue(texts(list.findViewById(R.id.active_items_layout)).contains("[Visa]"));
    }

    @Test
    public void yearlyReminderFallsOnTheEventsDay() {
        ShadowSystemClock.advanceBy(Duration.ofMillis(System.currentTimeMillis())); // Robolectric's clock to today
        Calendar event = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
        event.setTimeInMillis(System.currentTimeMillis() / 86400000L * 86400000L);
        event.add(Calendar.DATE, -200); // its window, 7 days before, opened 207 days ago: next year's is nearer
        Calendar due = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
        due.setTimeInMillis(new SafeboxReminder("card", "item", event.getTimeInMillis(), 7, 0, -1, true, null, null).getNextDue());
        assertEquals(event.get(Calendar.MONTH) + "/" + event.get(Calendar.DATE), due.get(Calendar.MONTH) + "/" + due.get(Calendar.DATE));
        assertTrue(due.getTimeInMillis() > System.currentTimeMillis());
    }

    /** A new bank card whose date field gets a reminder: date today+days, start and repeat picked by row. */
    private static void card(SafeboxFoldersListActivity folders, String title, int days, int start, int repeat) {
        new NewCardTemplateListener(folders).onTemplateSelected(BANK_CARD);
        SafeboxCardEditActivity edit = followForResult(folders, SafeboxCardEditActivity.class);
        ((EditText) edit.findViewById(R.id.card_title)).setText(title);
        click(fieldRow(edit, "Valid until"), R.id.calendar_button);
        View panel = dialog().getWindow().getDecorView();
        Calendar date = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
        date.add(Calendar.DATE, days);
        ((DatePicker) panel.findViewById(R.id.date_picker)).init(date.get(Calendar.YEAR), date.get(Calendar.MONTH),
                date.get(Calendar.DATE), "DMY", null);
        click(panel, R.id.reminder_start);
        pickRow(start);
        click(panel, R.id.reminder_repeat);
        pickRow(repeat);
        click(panel, R.id.show_titles);
        click(panel, R.id.ok_button);
        click(edit.getWindow().getDecorView(), R.id.topbar_save_button);
        waitFor(edit::isFinishing);
        deliverResult(folders, edit);
    }
}
