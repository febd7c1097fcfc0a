package com.calbetro.safeboxpro;

import static com.calbetro.safeboxpro.SafeboxTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.widget.EditText;

import com.calbetro.safeboxpro.utils.AppSettings;
import com.calbetro.safeboxpro.utils.SafeboxDatabase;
import com.calbetro.safeboxpro.widgets.LockPatternView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowInstrumentation;

import java.io.File;

/** Leaving a screen arms the lock; the lock screen takes the secret; closing clears and wipes. */
@RunWith(RobolectricTestRunner.class)
public class LockAndCloseTest {

    private static ShadowAlarmManager.ScheduledAlarm lockAlarm() {
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf(app().getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            // The lock alarm is told apart by its type; the first match is returned, or null if
            // none.
            if (a.type == AlarmManager.ELAPSED_REALTIME_WAKEUP) {
                return a;
            }
        }
        return null;
    }

    @Test
    public void aCancelledPickerStillLetsTheSettingsScreenArmTheLock() {
        firstRun("pw");
        AppSettings.setLockTimeout(30);
        SafeboxSettingsActivity settings = Robolectric.buildActivity(SafeboxSettingsActivity.class).setup().get();
        clickPreference(settings, "notification_sound");
        // The picker returns cancelled with no data, and pausing afterwards must still arm the
        // lock.
        shadowOf(settings).receiveResult(shadowOf(settings).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        // Pausing the screen is what schedules the lock alarm.
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(settings);
        assertNotNull(lockAlarm());
    }

    @Test
    public void leavingArmsTheLockAndTheLockScreenTakesTheSecret() {
        SafeboxFoldersListActivity folders = firstRun("pw");
        AppSettings.setLockTimeout(30);
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(folders);
        ShadowAlarmManager.ScheduledAlarm alarm = lockAlarm();
        assertNotNull(alarm);
        // A timeout of 30 gives a trigger 30000 ms ahead on the elapsed clock, and the clock does
        // not move between the pause and this check.
        assertEquals(SystemClock.elapsedRealtime() + 30000, alarm.triggerAtTime);

        shadowOf(app().getSystemService(AlarmManager.class)).fireAlarm(alarm);
        idle();
        Intent lock = shadowOf(app()).getNextStartedActivity();
        assertEquals(SafeboxLockActivity.class.getName(), lock.getComponent().getClassName());
        SafeboxLockActivity screen = Robolectric.buildActivity(SafeboxLockActivity.class, lock).setup().get();
        idle();
        ((EditText) screen.findViewById(R.id.password)).setText("wrong");
        click(screen.getWindow().getDecorView(), R.id.unlock_button);
        // A wrong password leaves the lock screen open.
        assertFalse(screen.isFinishing());
        ((EditText) screen.findViewById(R.id.password)).setText("pw");
        click(screen.getWindow().getDecorView(), R.id.unlock_button);
        assertTrue(screen.isFinishing());

        // with finish_on_autolock the same alarm closes the safe instead
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putBoolean("finish_on_autolock", true).commit();
        // The preference was written directly, so the settings-closed hook is called as leaving
        // the settings would.
        AppSettings.onSettingsClosed();
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(folders);
        shadowOf(app().getSystemService(AlarmManager.class)).fireAlarm(lockAlarm());
        idle();
        Intent close = shadowOf(app()).getNextStartedActivity();
        assertEquals(SafeboxActivity.class.getName(), close.getComponent().getClassName());
        // finishFlag together with automatic marks a close started by the timer, not by the user.
        assertTrue(close.getBooleanExtra("finishFlag", false) && close.getBooleanExtra("automatic", false));
    }

    @Test
    public void patternUnlocksTheLockScreen() {
        firstRun("1235", AppSettings.LOGIN_TYPE_PATTERN);
        // The broadcast locks at once without an alarm; setPackage keeps it inside this app.
        app().sendBroadcast(new Intent("com.calbetro.safeboxpro.LOCKNOW").setPackage(app().getPackageName()));
        idle();
        SafeboxLockActivity screen = Robolectric.buildActivity(SafeboxLockActivity.class,
                shadowOf(app()).getNextStartedActivity()).setup().get();
        idle();
        LockPatternView pattern = screen.findViewById(R.id.pattern_view);
        // This pattern differs from the one set at first run, so the screen stays.
        drawPattern(pattern, "1478");
        assertFalse(screen.isFinishing());
        drawPattern(pattern, "1235");
        assertTrue(screen.isFinishing());
    }

    @Test
    public void closingOnTheRootAsksToClearTheClipboardWipesTempAndQuits() throws Exception {
        firstRun("pw");
        ActivityController<SafeboxActivity> root = Robolectric.buildActivity(SafeboxActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        idle();
        SafeboxFoldersListActivity folders = unlock(root.get(), "pw", "Trash");

        ClipboardManager clipboard = app().getSystemService(ClipboardManager.class);
        clipboard.setPrimaryClip(ClipData.newPlainText("", "copied secret"));
        File leftover = new File(AppSettings.getTempDir(), "opened.txt");
        assertTrue(leftover.createNewFile());

        // the running notification's Close leads to the same intent as back on the root
        NotificationManager nm = app().getSystemService(NotificationManager.class);
        // The first action of the running notification is Close; its saved intent carries the same
        // finishFlag.
        Intent notifyClose = shadowOf(shadowOf(nm).getNotification(R.id.safe_is_running_notify).actions[0].actionIntent).getSavedIntent();
        assertTrue(notifyClose.getBooleanExtra("finishFlag", false));

        folders.onBackPressed();
        idle();
        assertTrue(texts(dialog().getWindow().getDecorView()).contains(folders.getString(R.string.are_you_sure_to_close_safe)));
        clickInDialog(R.id.button1layout);
        // Confirming starts the root with finishFlag, delivered here by hand through newIntent.
        Intent close = shadowOf(folders).getNextStartedActivity();
        assertTrue(close.getBooleanExtra("finishFlag", false));
        root.newIntent(close);
        idle();
        // The clipboard still holds text, so closing first asks whether to clear it.
        assertTrue(texts(dialog().getWindow().getDecorView()).contains(folders.getString(R.string.clipboard_not_empty)));
        clickInDialog(R.id.button1layout);
        waitFor(() -> root.get().isFinishing());
        // Confirming empties the clipboard, wipes the temp folder, closes the database and removes
        // the notification.
        assertEquals("", clipboard.getText().toString());
        assertFalse(leftover.exists());
        assertFalse(SafeboxDatabase.isOpen());
        assertNull(shadowOf(nm).getNotification(R.id.safe_is_running_notify));
    }
}
