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
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.calbetro.safeboxpro.utils.AppSettings;
import com.calbetro.safeboxpro.utils.ChoiceItem;
import com.calbetro.safeboxpro.utils.SafeboxSyncEngine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.nio.charset.Charset;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.function.BooleanSupplier;

/** J29: the settings rows store their values and the app reads them back; the hub starts its screens. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Before
    public void deviceSounds() {
        // The device's stand-in media player plays any sound, so the ringtone row can show its title.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
    }

    /** Taps the entry of the app's popup menu that shows the text. */
    static void menu(String text) {
        PopupWindow w = shadowOf(app()).getLatestPopupWindow();
        ListView list = w.getContentView().findViewById(R.id.items_list);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                list.performItemClick(list.getChildAt(i), i, list.getItemIdAtPosition(i));
                idle();
                return;
            }
        }
        throw new AssertionError("no menu entry " + text + " in " + texts(list));
    }

    /** Taps the row of a preference screen with that key. */
    static void row(PreferenceActivity screen, String key) {
        ListAdapter rows = screen.getPreferenceScreen().getRootAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            if (rows.getItem(i) instanceof Preference && key.equals(((Preference) rows.getItem(i)).getKey())) {
                screen.getListView().performItemClick(null, i, i);
                idle();
                return;
            }
        }
        throw new AssertionError("no row " + key);
    }

    /** Picks an entry in the chooser the row opened. */
    private static void pick(int position) {
        ListView list = dialog() instanceof AlertDialog ? ((AlertDialog) dialog()).getListView()
                : dialog().findViewById(R.id.obj_list);
        list.performItemClick(null, position, position);
        idle();
    }

    /** Types into the input dialog the row opened and presses OK. */
    private static void input(String text) {
        ((EditText) dialog().findViewById(R.id.dialog_edittext)).setText(text);
        clickInDialog(R.id.button1layout);
    }

    static SafeboxPreferencesActivity hub() {
        SafeboxFoldersListActivity folders = firstRun("pw");
        click(folders.getWindow().getDecorView(), R.id.topbar_menu_button);
        menu(app().getString(R.string.parameters));
        return followForResult(folders, SafeboxPreferencesActivity.class);
    }

    private static ActivityController<SafeboxSettingsActivity> settings(SafeboxPreferencesActivity hub) {
        row(hub, "settings");
        Intent next = shadowOf(hub).peekNextStartedActivityForResult().intent;
        assertEquals(SafeboxSettingsActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<SafeboxSettingsActivity> c = Robolectric.buildActivity(SafeboxSettingsActivity.class, next).setup();
        idle();
        return c;
    }

    /** Closes the settings screen with Back, as the user leaves it. */
    private static void close(ActivityController<SafeboxSettingsActivity> c) {
        c.get().onBackPressed();
        c.pause().stop().destroy();
        idle();
    }

    @Test
    public void chooserAndInputRowsStoreWhatTheAppReads() {
        SafeboxPreferencesActivity hub = hub();
        ActivityController<SafeboxSettingsActivity> c = settings(hub);
        SafeboxSettingsActivity s = c.get();

        row(s, "autolock_timeout");
        pick(2);                                   // 30 seconds
        row(s, "date_format");
        pick(2);                                   // yyyy?MM?dd
        row(s, "date_delimiter");
        pick(1);                                   // slash
        row(s, "which_image_viewer");
        pick(1);
        row(s, "which_text_viewer");
        pick(2);
        row(s, "text_fields_collapsing");
        pick(1);                                   // 3 lines
        row(s, "recent_count");
        pick(2);                                   // 50
        row(s, "backup_notify");
        pick(0);                                   // off
        row(s, "folder_item_time_show");
        pick(2);
        row(s, "default_text_charset");
        pick(AppSettings.getAvailableCharsets().indexOf(Charset.forName("windows-1251")));
        row(s, "passgen_symbols");
        input("#%&");
        row(s, "phone_delim_symbols");
        input("a;");                               // refused: only -;.,!/$#@=*|:+ are allowed
        assertEquals(";,", AppSettings.getPhoneDelimSymbols());
        row(s, "phone_delim_symbols");
        input("|");
        row(s, "notification_sound");
        Uri sound = Uri.parse("content://media/internal/audio/media/7");
        shadowOf(s).receiveResult(shadowOf(s).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, sound));
        AppSettings.setDefaultViewer(Intent.ACTION_VIEW, "text/plain", "some.viewer", "some.viewer.Main");
        AppSettings.markInfoShown(R.raw.lock, 1);
        row(s, "reset_default_ext_viewer");
        clickInDialog(R.id.button1layout);
        row(s, "reset_dialogs_adjustments");
        clickInDialog(R.id.button1layout);
        row(s, "clouds_sync_selected");
        AlertDialog clouds = (AlertDialog) dialog();
        clouds.getListView().performItemClick(null, 0, 0);      // the first service off
        clouds.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        for (String[] restart : new String[][] {{"theme", "0"}, {"app_language", "3"}, {"text_size", "2"}}) {
            row(s, restart[0]);
            pick(Integer.parseInt(restart[1]));
            clickInDialog(R.id.button1layout);     // yes, restart the app
            assertEquals(SafeboxActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
        }
        close(c);
        AppSettings.init(app());                   // the settings as the next start of the app reads them

        assertEquals(30, AppSettings.getAutolockTimeout().intValue());
        Date may29 = new GregorianCalendar(2013, 4, 29).getTime();
        assertEquals("2013/05/29", AppSettings.formatDate(may29, true));
        assertEquals(1, AppSettings.getImageViewer().intValue());
        assertEquals(2, AppSettings.getTextViewer().intValue());
        assertEquals(3, AppSettings.getTextFieldsCollapsing().intValue());
        assertEquals(50, AppSettings.getRecentCount().intValue());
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
        ChoiceItem[] services = new SafeboxSyncEngine(app()).getSyncServicesDefault();
        assertTrue(services.length > 1);
        assertFalse(services[0].selected);
        assertTrue(services[1].selected);
    }

    @Test
    public void everyCheckboxStoresWhatTheAppReads() {
        SafeboxPreferencesActivity hub = hub();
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
        boolean[] was = new boolean[boxes.length];
        for (int i = 0; i < boxes.length; i++) {
            was[i] = ((BooleanSupplier) boxes[i][1]).getAsBoolean();
            assertEquals((String) boxes[i][0], was[i], ((CheckBoxPreference) c.get().findPreference((String) boxes[i][0])).isChecked());
            row(c.get(), (String) boxes[i][0]);
        }
        row(c.get(), "no_screen_off");
        row(c.get(), "freeze_screen_orientation");
        close(c);
        AppSettings.init(app());

        for (int i = 0; i < boxes.length; i++) {
            assertEquals((String) boxes[i][0], !was[i], ((BooleanSupplier) boxes[i][1]).getAsBoolean());
        }
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        assertNull(shadowOf(nm).getNotification(R.id.safe_is_running_notify));   // "show_app_notify_icon" off
        SafeboxPreferencesActivity next = Robolectric.buildActivity(SafeboxPreferencesActivity.class).setup().get();
        assertTrue((next.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LOCKED, next.getRequestedOrientation());
    }

    @Test
    public void hubRowsStartTheirScreens() {
        SafeboxPreferencesActivity hub = hub();
        row(hub, "faq");
        assertEquals(Intent.ACTION_VIEW, shadowOf(hub).getNextStartedActivity().getAction());
        row(hub, "send_email_to_author");
        Intent mail = shadowOf(hub).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        row(hub, "restore_backup");
        Intent restore = shadowOf(hub).getNextStartedActivity();
        assertEquals(SafeboxBackupActivity.class.getName(), restore.getComponent().getClassName());
        assertEquals(2, restore.getIntExtra("mode", 0));
        assertFalse(hub.findPreference("create_nfc_key").isEnabled());      // this device has no NFC

        shadowOf(hub).clearNextStartedActivities();
        row(hub, "change_password");                                    // gated
        assertTrue(texts(dialog().getWindow().getDecorView()).contains(app().getString(R.string.license_check_not_licensed)));
        assertNull(shadowOf(hub).getNextStartedActivity());

        File elsewhere = new File(AppSettings.getRootDir(), "Elsewhere");
        elsewhere.mkdirs();
        row(hub, "path_to_backup");
        ListView files = dialog().findViewById(R.id.files_list);
        files.performItemClick(null, 0, 0);                            // ".." from the Backup folder
        for (int i = 0; i < files.getAdapter().getCount(); i++) {
            if (texts(files.getAdapter().getView(i, null, files)).contains("Elsewhere")) {
                files.performItemClick(null, i, i);
                break;
            }
        }
        clickInDialog(R.id.ok_button);
        AppSettings.init(app());
        assertEquals(elsewhere, AppSettings.getBackupDir());
        assertEquals(elsewhere.toString(), hub.findPreference("path_to_backup").getSummary());
    }
}
