/*
 * Robolectric tests drive the preferences hub and the settings screen it opens, using statically
 * imported helpers from SafeboxTestSupport. Each test clicks rows, answers the dialogs those rows
 * open, and leaves the screen with Back. It then calls AppSettings.init on the application context
 * and checks the getters, so each value must have been stored, not just held in memory. The hub
 * test also checks which intents the hub's rows start.
 */
package com.calbetro.safeboxpro;

import static com.calbetro.safeboxpro.SafeboxTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.RingtoneManager;
import android.net.Uri;
import android.preference.CheckBoxPreference;
import android.view.WindowManager;
import android.widget.EditText;

import com.calbetro.safeboxpro.utils.AppSettings;
import com.calbetro.safeboxpro.utils.ChoiceItem;
import com.calbetro.safeboxpro.utils.SafeboxSyncEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.charset.Charset;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.function.BooleanSupplier;

/** The settings rows store their values and the app reads them back; the hub starts its screens. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /** Types into the input dialog the row opened and presses OK. */
    private static void input(String text) {
        ((EditText) dialog().findViewById(R.id.dialog_edittext)).setText(text);
        // The text is set before the button click so the row reads the new value when OK is
        // handled.
        clickInDialog(R.id.button1layout);
    }

    /**
     * Clicks the hub's "settings" row and checks that the intent started for result targets
     * SafeboxSettingsActivity. It then builds that activity from the same intent, so any extras
     * the hub put there reach it. peekNext leaves the intent queued, and setup runs the screen
     * through create, start and resume.
     */
    private static ActivityController<SafeboxSettingsActivity> settings(SafeboxPreferencesActivity hub) {
        clickPreference(hub, "settings");
        Intent next = shadowOf(hub).peekNextStartedActivityForResult().intent;
        assertEquals(SafeboxSettingsActivity.class.getName(), next.getComponent().getClassName());
        // Robolectric only records started activities and never launches them, so the screen is
        // built here from the recorded intent.
        ActivityController<SafeboxSettingsActivity> c = Robolectric.buildActivity(SafeboxSettingsActivity.class, next).setup();
        idle();
        return c;
    }

    /** Closes the settings screen with Back, as the user leaves it. */
    private static void close(ActivityController<SafeboxSettingsActivity> c) {
        // Back runs first so the screen's own leaving logic happens before the controller pauses,
        // stops and destroys it.
        c.get().onBackPressed();
        c.pause().stop().destroy();
        idle();
    }

    /**
     * Sets every chooser, input, picker and reset row, reloads AppSettings, and checks each
     * getter. Row indices are zero-based positions in the chooser that the row opens.
     */
    @Test
    public void chooserAndInputRowsStoreWhatTheAppReads() {
        SafeboxPreferencesActivity hub = hub(firstRun("pw"));
        ActivityController<SafeboxSettingsActivity> c = settings(hub);
        SafeboxSettingsActivity s = c.get();

        clickPreference(s, "autolock_timeout");
        pickRow(2);                                // 30 seconds
        clickPreference(s, "date_format");
        pickRow(2);                                // yyyy?MM?dd
        clickPreference(s, "date_delimiter");
        pickRow(1);                                // slash
        clickPreference(s, "which_image_viewer");
        pickRow(1);
        clickPreference(s, "which_text_viewer");
        pickRow(2);
        clickPreference(s, "text_fields_collapsing");
        pickRow(1);                                // 3 lines
        clickPreference(s, "recent_count");
        pickRow(2);                                // 50
        clickPreference(s, "backup_notify");
        pickRow(0);                                // off
        clickPreference(s, "folder_item_time_show");
        pickRow(2);
        clickPreference(s, "default_text_charset");
        // The index comes from the same list the chooser shows, so the test does not depend on the
        // order of charsets on the machine.
        pickRow(AppSettings.getAvailableCharsets().indexOf(Charset.forName("windows-1251")));
        clickPreference(s, "passgen_symbols");
        input("#%&");
        clickPreference(s, "phone_delim_symbols");
        input("a;");                               // refused: only -;.,!/$#@=*|:+ are allowed
        // After the refused input the stored value is still ";,".
        assertEquals(";,", AppSettings.getPhoneDelimSymbols());
        clickPreference(s, "phone_delim_symbols");
        input("|");
        clickPreference(s, "notification_sound");
        Uri sound = Uri.parse("content://media/internal/audio/media/7");
        // The sound row starts a picker for result; the test answers it with RESULT_OK and the
        // picked URI in the ringtone extra. getNext takes that intent off the queue.
        shadowOf(s).receiveResult(shadowOf(s).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, sound));
        // These stored entries give the two reset rows something to clear; after the reload the
        // viewer must be null and the info mark unset.
        AppSettings.setDefaultViewer(Intent.ACTION_VIEW, "text/plain", "some.viewer", "some.viewer.Main");
        AppSettings.markInfoShown(R.raw.lock, 1);
        clickPreference(s, "reset_default_ext_viewer");
        clickInDialog(R.id.button1layout);
        clickPreference(s, "reset_dialogs_adjustments");
        clickInDialog(R.id.button1layout);
        // Item 0 of the service list is toggled and the positive button stores the selection;
        // later items keep their state.
        clickPreference(s, "clouds_sync_selected");
        AlertDialog clouds = (AlertDialog) dialog();
        clouds.getListView().performItemClick(null, 0, 0);      // the first service off
        clouds.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Each pair holds a row key and a row index. Confirming each of these rows asks for a
        // restart, which starts SafeboxActivity, and this is checked once per row. Row 3 of
        // app_language reads back as "es".
        for (String[] restart : new String[][] {{"theme", "0"}, {"app_language", "3"}, {"text_size", "2"}}) {
            clickPreference(s, restart[0]);
            pickRow(Integer.parseInt(restart[1]));
            clickInDialog(R.id.button1layout);     // yes, restart the app
            assertEquals(SafeboxActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
        }
        close(c);
        // A fresh init reads the stored settings, so values left only in memory would fail the
        // checks below.
        AppSettings.init(app());                   // the settings as the next start of the app reads them

        assertEquals(30, AppSettings.getAutolockTimeout().intValue());
        // GregorianCalendar months are zero-based, so 4 is May. With format row 2 (year, month,
        // day) and the slash delimiter from row 1, the date prints as "2013/05/29".
        Date may29 = new GregorianCalendar(2013, 4, 29).getTime();
        assertEquals("2013/05/29", AppSettings.formatDate(may29, true));
        assertEquals(1, AppSettings.getImageViewer().intValue());
        assertEquals(2, AppSettings.getTextViewer().intValue());
        assertEquals(3, AppSettings.getTextFieldsCollapsing().intValue());
        assertEquals(50, AppSettings.getRecentCount().intValue());
        // Row 0, "off", is stored as -1.
        assertEquals(-1, AppSettings.getBackupNotify().intValue());
        assertEquals(2, AppSettings.getFolderItemTimeShow().intValue());
        assertEquals(Charset.forName("windows-1251"), AppSettings.getDefaultTextCharset());
        assertEquals("#%&", AppSettings.getPassgenSymbols());
        assertEquals("|", AppSettings.getPhoneDelimSymbols());
        assertEquals(sound, AppSettings.getNotificationSoundUri());
        assertEquals(0, AppSettings.getTheme().intValue());
        assertEquals("es", AppSettings.getLanguage());
        assertEquals(2, AppSettings.getTextSize().intValue());
        assertNull(AppSettings.getDefaultViewer(Intent.ACTION_VIEW, "text/plain"));
        assertFalse(AppSettings.isInfoShown(R.raw.lock, 1));
        // At least two services are needed so that one can show the first as cleared and the next
        // as still selected.
        ChoiceItem[] services = new SafeboxSyncEngine(app()).getSyncServicesDefault();
        assertTrue(services.length > 1);
        assertFalse(services[0].selected);
        assertTrue(services[1].selected);
    }

    /**
     * Reads each checkbox's current value through its getter, checks that the row shows the same
     * state, and clicks the row to flip it. After the reload every getter must return the opposite
     * value. disable_animation is negated because that box is checked when animation is off.
     */
    @Test
    public void everyCheckboxStoresWhatTheAppReads() {
        SafeboxPreferencesActivity hub = hub(firstRun("pw"));
        ActivityController<SafeboxSettingsActivity> c = settings(hub);
        Object[][] boxes = {
                {"finish_on_autolock", (BooleanSupplier) AppSettings::isAutoCloseEnabled},
                {"autologin_on_right_pass", (BooleanSupplier) AppSettings::isAutoUnlockEnabled},
                {"show_pattern_lock_progress", (BooleanSupplier) AppSettings::isShowPath},
                {"embedded_numeric_keypad", (BooleanSupplier) AppSettings::isKeypadEnabled},
                {"numeric_keypad_as_phone", (BooleanSupplier) AppSettings::usePhoneKeypad},
                {"security_alerts", (BooleanSupplier) AppSettings::isSecurityAlertEnabled},
                {"secure_mode", (BooleanSupplier) AppSettings::isSecureMode},
                {"confirm_close", (BooleanSupplier) AppSettings::isConfirmCloseEnabled},
                {"auto_clear_clipboard", (BooleanSupplier) AppSettings::isAutoClearClipboard},
                {"ask_clear_clipboard", (BooleanSupplier) AppSettings::isAskClearClipboard},
                {"show_app_notify_icon", (BooleanSupplier) AppSettings::isNotifyEnabled},
                {"disable_animation", (BooleanSupplier) () -> !AppSettings.isAnimationEnabled()},
                {"large_card_values", (BooleanSupplier) AppSettings::isLargeText},
                {"hide_totals", (BooleanSupplier) AppSettings::isHideCardTotals},
                {"compact_folder_list", (BooleanSupplier) AppSettings::isCompactFolderList},
                {"hide_list_divider", (BooleanSupplier) AppSettings::isHideListDivider},
                {"show_count_in_parent", (BooleanSupplier) AppSettings::isShowCountInParent},
                {"show_folder_image", (BooleanSupplier) AppSettings::isIconsInFolder},
                {"show_folder_path", (BooleanSupplier) AppSettings::isShowFolderPath},
                {"show_trash", (BooleanSupplier) AppSettings::isTrashInRoot},
                {"fast_scroll_slider", (BooleanSupplier) AppSettings::isFastScrollEnabled},
                {"folders_first", (BooleanSupplier) AppSettings::isFoldersFirst},
                {"show_back_item", (BooleanSupplier) AppSettings::isShowBackItem},
                {"back_by_history", (BooleanSupplier) AppSettings::isBackByHistory},
                {"exit_on_back_button", (BooleanSupplier) AppSettings::isExitOnBackButton},
                {"exit_on_back_icon", (BooleanSupplier) AppSettings::isExitOnBackIcon},
                {"show_reminders_on_start", (BooleanSupplier) AppSettings::isShowRemindersOnStart},
                {"show_favourites_on_start", (BooleanSupplier) AppSettings::isShowFavouritesOnStart},
                {"show_clipboard_content", (BooleanSupplier) AppSettings::isClipboardContentVisible},
                {"use_trash", (BooleanSupplier) AppSettings::isTrashEnabled},
                {"image_swipe", (BooleanSupplier) AppSettings::isSwipeEnabled},
                {"sounding", (BooleanSupplier) AppSettings::isSoundingEnabled},
                {"vibration", (BooleanSupplier) AppSettings::isVibrationEnabled},
                {"pin_notify_auto_cancel", (BooleanSupplier) AppSettings::isNotificationAutoCancel},
                {"pin_notify_warning", (BooleanSupplier) AppSettings::isNotificationWarningEnabled},
        };
        // was holds each value from before the clicks, so the test works whatever the defaults
        // are.
        boolean[] was = new boolean[boxes.length];
        for (int i = 0; i < boxes.length; i++) {
            was[i] = ((BooleanSupplier) boxes[i][1]).getAsBoolean();
            assertEquals((String) boxes[i][0], was[i], ((CheckBoxPreference) c.get().findPreference((String) boxes[i][0])).isChecked());
            clickPreference(c.get(), (String) boxes[i][0]);
        }
        // These two rows have no getter in the table; their effect is checked instead on the
        // window and orientation of a newly built activity.
        clickPreference(c.get(), "no_screen_off");
        clickPreference(c.get(), "freeze_screen_orientation");
        close(c);
        AppSettings.init(app());

        for (int i = 0; i < boxes.length; i++) {
            assertEquals((String) boxes[i][0], !was[i], ((BooleanSupplier) boxes[i][1]).getAsBoolean());
        }
        // After settings close, the running notification with this id must be absent.
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        assertNull(shadowOf(nm).getNotification(R.id.safe_is_running_notify));   // "show_app_notify_icon" off
        // A hub built after the reload applies the keep-screen-on flag and the locked orientation
        // during setup.
        SafeboxPreferencesActivity next = Robolectric.buildActivity(SafeboxPreferencesActivity.class).setup().get();
        assertTrue((next.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LOCKED, next.getRequestedOrientation());
    }

    /**
     * Checks the intents started by the hub's link and backup rows, the disabled NFC row, the
     * gated password row, and the backup folder chooser.
     */
    @Test
    public void hubRowsStartTheirScreens() {
        SafeboxPreferencesActivity hub = hub(firstRun("pw"));
        clickPreference(hub, "faq");
        assertEquals(Intent.ACTION_VIEW, shadowOf(hub).getNextStartedActivity().getAction());
        clickPreference(hub, "send_email_to_author");
        // The mail row starts a chooser wrapping the SENDTO intent in EXTRA_INTENT, so the test
        // unwraps it before checking the action.
        Intent mail = shadowOf(hub).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        clickPreference(hub, "restore_backup");
        Intent restore = shadowOf(hub).getNextStartedActivity();
        assertEquals(SafeboxBackupActivity.class.getName(), restore.getComponent().getClassName());
        // The default of 0 makes a missing extra fail here, not pass.
        assertEquals(2, restore.getIntExtra("mode", 0));
        assertFalse(hub.findPreference("create_nfc_key").isEnabled());      // this device has no NFC

        // Clearing the queue means the null check below sees only what the gated row started,
        // which must be nothing.
        shadowOf(hub).clearNextStartedActivities();
        clickPreference(hub, "change_password");                        // gated
        assertNotLicensed();
        assertNull(shadowOf(hub).getNextStartedActivity());

        // The folder is created under the root dir so the chooser lists it beside Backup.
        File elsewhere = new File(AppSettings.getRootDir(), "Elsewhere");
        elsewhere.mkdirs();
        clickPreference(hub, "path_to_backup");
        // The chooser opens in the Backup folder, so ".." goes up to the root where Elsewhere is.
        pick(chooserList(), "..");                                     // from the Backup folder
        pick(chooserList(), "Elsewhere");
        clickInDialog(R.id.ok_button);
        // Reloading proves the path was stored; the hub's row summary is checked separately and
        // must already show the new path.
        AppSettings.init(app());
        assertEquals(elsewhere, AppSettings.getBackupDir());
        assertEquals(elsewhere.toString(), hub.findPreference("path_to_backup").getSummary());
    }
}
