package com.calbetro.safeboxpro.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.WindowManager;

import com.calbetro.safeboxpro.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * App-wide settings. The values are read from the default SharedPreferences into static fields by
 * init (called from SafeboxApplication.onCreate) and read back again whenever the settings screen
 * closes or a screen resumes, because many rows of the settings screen store their values by
 * themselves. Setters store the value and keep the cached field in step. The class also knows the
 * app's directories, the activity helpers that apply the theme, language and window options, the
 * constants of the login types and the built-in icons, and a few formatting helpers.
 */
public class AppSettings {
    private static final String TAG = "AppSettings";

    // ------------- Constants -------------

    /** Login types, equal to the positions in login_type_titles. */
    public static final int LOGIN_TYPE_PASSWORD = 0;
    public static final int LOGIN_TYPE_PIN = 1;
    public static final int LOGIN_TYPE_PATTERN = 2;
    /** Databases from before the login types knew only the password. */
    public static final int DEFAULT_LOGIN_TYPE = LOGIN_TYPE_PASSWORD;

    /** A pattern has one digit per cell of the 3x3 grid. */
    public static final int MIN_PATTERN_DOTS = 4;

    /** Sort order 0 (title ascending) for rows that had no sort order before. */
    private static final int DEFAULT_SORT_ORDER = 0;

    /** Built-in icons; index 0 is the generic one. BUILTIN_ICON_RIDS is parallel to it. */
    public static final int[] BUILTIN_ICON_CODES = new int[]{
            R.drawable.icons_misc,
            R.drawable.icons_folder,
            R.drawable.icons_accounts,
            R.drawable.icons_web,
            R.drawable.icons_case3,
            R.drawable.icons_text,
            R.drawable.icons_image,
            R.drawable.icons_headphones,
            R.drawable.icons_videocamera,
            R.drawable.icons_install,
    };
    /**
     * Rids of the built-in icons, in the order of BUILTIN_ICON_CODES. The old integer icon_id of
     * legacy databases and backups indexes the same array.
     */
    public static final String[] BUILTIN_ICON_RIDS = new String[]{
            SafeboxIcon.noIconRid,
            "00000000-0000-0000-0001-000000000001",
            "00000000-0000-0000-0001-000000000002",
            "00000000-0000-0000-0001-000000000003",
            "00000000-0000-0000-0001-000000000004",
            "00000000-0000-0000-0001-000000000005",
            "00000000-0000-0000-0001-000000000006",
            "00000000-0000-0000-0001-000000000007",
            "00000000-0000-0000-0001-000000000008",
            "00000000-0000-0000-0001-000000000009",
    };

    /** Store page of the syncer app. */
    public static final Uri syncerUri = Uri.parse("market://details?id=com.calbetro.safeboxsyncer");

    /** Scale of the app's text sizes per entry of text_sizes_titles. */
    private static final float[] TEXT_SCALES = new float[]{0.85f, 1.0f, 1.15f, 1.3f};
    /** Font sizes (sp) of the text editor per entry of textedit_font_size_titles. */
    private static final int[] EDITOR_TEXT_SIZES = new int[]{10, 12, 14, 16, 18, 22};

    /**
     * Under external storage. The free edition uses FREE_APP_DIR_NAME, so the two editions keep
     * separate directories.
     */
    private static final String APP_DIR_NAME = "mySafeboxPro";
    private static final String FREE_APP_DIR_NAME = "mySafebox";
    private static final String DB_DIR_NAME = "DB";
    /**
     * Filled with the resource id and the version: resId 7 and ver 12 give
     * dialog_7_shown_in_ver_12. wasLockShown matches the version part with a regex.
     */
    private static final String DIALOG_SHOWN_KEY = "dialog_%d_shown_in_ver_%d";

    // ------------- Keys -------------

    private static final String KEY_APP_DIR = "app_dir";
    /**
     * Values are stored under these key strings. Renaming a key leaves the saved value behind
     * under the old name.
     */
    private static final String KEY_BACKUP_FOLDER = "backup_folder";
    private static final String KEY_DISABLE_ANIMATION = "disable_animation";
    private static final String KEY_HIDE_LIST_DIVIDER = "hide_list_divider";
    private static final String KEY_COMPACT_FOLDER_LIST = "compact_folder_list";
    private static final String KEY_FOLDER_ITEM_TIME_SHOW = "folder_item_time_show";
    private static final String KEY_SHOW_COUNT_IN_PARENT = "show_count_in_parent";
    private static final String KEY_SHOW_FOLDER_IMAGE = "show_folder_image";
    private static final String KEY_SHOW_FOLDER_PATH = "show_folder_path";
    private static final String KEY_SHOW_TRASH = "show_trash";
    private static final String KEY_FAST_SCROLL = "fast_scroll_slider";
    private static final String KEY_THEME = "theme";
    private static final String KEY_LANGUAGE = "app_language";
    private static final String KEY_TEXT_SIZE = "text_size";
    private static final String KEY_EDITOR_TEXT_SIZE = "texteditor_font_size";
    private static final String KEY_DATE_FORMAT = "date_format";
    private static final String KEY_DATE_DELIMITER = "date_delimiter";
    private static final String KEY_AUTOLOCK_TIMEOUT = "autolock_timeout";
    private static final String KEY_FINISH_ON_AUTOLOCK = "finish_on_autolock";
    private static final String KEY_SHOW_APP_NOTIFY_ICON = "show_app_notify_icon";
    private static final String KEY_NO_SCREEN_OFF = "no_screen_off";
    private static final String KEY_FREEZE_ORIENTATION = "freeze_screen_orientation";
    private static final String KEY_USE_FINGERPRINT = "use_fingerprint";
    private static final String KEY_AUTOLOGIN = "autologin_on_right_pass";
    private static final String KEY_EMBEDDED_KEYPAD = "embedded_numeric_keypad";
    private static final String KEY_KEYPAD_AS_PHONE = "numeric_keypad_as_phone";
    private static final String KEY_SHOW_PATTERN_PROGRESS = "show_pattern_lock_progress";
    private static final String KEY_IMAGE_VIEWER = "which_image_viewer";
    private static final String KEY_TEXT_VIEWER = "which_text_viewer";
    private static final String KEY_DEFAULT_VIEWERS = "default_ext_viewers";
    private static final String KEY_TEXT_FIELDS_COLLAPSING = "text_fields_collapsing";
    private static final String KEY_RECENT_COUNT = "recent_count";
    private static final String KEY_PASSGEN_SYMBOLS = "passgen_symbols";
    private static final String KEY_PHONE_DELIM_SYMBOLS = "phone_delim_symbols";
    private static final String KEY_BACKUP_NOTIFY = "backup_notify";
    private static final String KEY_DEFAULT_TEXT_CHARSET = "default_text_charset";
    private static final String KEY_SOUNDING = "sounding";
    private static final String KEY_NOTIFICATION_SOUND = "notification_sound";
    private static final String KEY_VIBRATION = "vibration";
    private static final String KEY_SORT_MODE = "list_sort_mode";
    private static final String KEY_SYNC_SELECTED = "clouds_sync_selected";
    private static final String KEY_SYNC_SERVICES = "sync_services_list";
    private static final String KEY_PENDING_FILES = "pending_files";
    /**
     * A prefix. The version code is appended, giving one counter per version, for example
     * run_count_42.
     */
    private static final String KEY_RUN_COUNT = "run_count_";
    private static final String KEY_PIN_NOTIFY_IDS = "pin_notify_ids";
    private static final String KEY_SECURITY_ALERTS = "security_alerts";
    private static final String KEY_SECURE_MODE = "secure_mode";
    private static final String KEY_HIDE_TOTALS = "hide_totals";
    private static final String KEY_USE_TRASH = "use_trash";
    private static final String KEY_FOLDERS_FIRST = "folders_first";
    private static final String KEY_SHOW_BACK_ITEM = "show_back_item";
    private static final String KEY_BACK_BY_HISTORY = "back_by_history";
    private static final String KEY_REMINDERS_ON_START = "show_reminders_on_start";
    private static final String KEY_FAVOURITES_ON_START = "show_favourites_on_start";
    private static final String KEY_EXIT_ON_BACK_BUTTON = "exit_on_back_button";
    private static final String KEY_EXIT_ON_BACK_ICON = "exit_on_back_icon";
    private static final String KEY_CONFIRM_CLOSE = "confirm_close";
    private static final String KEY_AUTO_CLEAR_CLIPBOARD = "auto_clear_clipboard";
    private static final String KEY_ASK_CLEAR_CLIPBOARD = "ask_clear_clipboard";
    private static final String KEY_SHOW_CLIPBOARD_CONTENT = "show_clipboard_content";
    private static final String KEY_IMAGE_SWIPE = "image_swipe";
    private static final String KEY_PIN_NOTIFY_AUTO_CANCEL = "pin_notify_auto_cancel";
    private static final String KEY_PIN_NOTIFY_WARNING = "pin_notify_warning";
    private static final String KEY_LARGE_CARD_VALUES = "large_card_values";
    private static final String KEY_NOT_LICENSED = "license_not_licensed";
    private static final String KEY_LICENSE_RETRY = "license_retry";
    private static final String KEY_APPLICATION_ERROR = "license_application_error";

    // ------------- Cached values -------------

    private static Context context = null;
    /**
     * Null until init. load and save then return at once, and the other methods that use prefs
     * must not run before init.
     */
    private static SharedPreferences prefs = null;
    /**
     * One editor shared by all setters, made lazily by edit(). init drops it.
     */
    private static SharedPreferences.Editor editor = null;
    /**
     * Tested by checkInitialized and applyConfiguration to run init lazily.
     */
    private static boolean loaded = false;

    private static File appDir;
    private static String backupFolder;
    private static boolean animationDisabled;
    private static boolean hideListDivider;
    private static boolean compactFolderList;
    private static int folderItemTimeShow;
    private static boolean showCountInParent;
    private static boolean showFolderImage;
    private static boolean showFolderPath;
    private static boolean showTrash;
    private static boolean fastScroll;
    private static int theme;
    private static String language;
    private static int textSize;
    private static int editorTextSize;
    private static String dateFormat;
    private static String dateDelimiter;
    private static int autolockTimeout;
    private static boolean finishOnAutolock;
    private static boolean showAppNotifyIcon;
    private static boolean keepScreenOn;
    private static boolean freezeOrientation;
    private static boolean useFingerprint;
    private static boolean autologin;
    private static boolean embeddedKeypad;
    private static boolean keypadAsPhone;
    private static boolean showPatternProgress;
    private static int imageViewer;
    private static int textViewer;
    private static int textFieldsCollapsing;
    private static int recentCount;
    private static String passgenSymbols;
    private static String phoneDelimSymbols;
    private static int backupNotify;
    private static Charset defaultTextCharset;
    private static boolean sounding;
    private static Uri notificationSound;
    private static boolean vibration;
    private static int sortMode;
    private static boolean securityAlerts;
    private static boolean secureMode;
    private static boolean hideTotals;
    private static boolean useTrash;
    private static boolean foldersFirst;
    private static boolean showBackItem;
    private static boolean backByHistory;
    private static boolean remindersOnStart;
    private static boolean favouritesOnStart;
    private static boolean exitOnBackButton;
    private static boolean exitOnBackIcon;
    private static boolean confirmClose;
    private static boolean autoClearClipboard;
    private static boolean askClearClipboard;
    private static boolean showClipboardContent;
    private static boolean imageSwipe;
    private static boolean pinNotifyAutoCancel;
    private static boolean pinNotifyWarning;
    private static boolean largeCardValues;
    private static boolean notLicensed;
    private static boolean licenseRetry;
    private static boolean applicationError;

    /** Built from date_format and date_delimiter; see refreshDateFormats. */
    private static String datePattern = null;

    /** The login type of databases that had none; a plain number for the upgrade SQL. */
    public static int getDefaultLoginType() {
        return DEFAULT_LOGIN_TYPE;
    }

    /** The sort order of rows that had none; a plain number for the upgrade SQL. */
    public static int getDefaultSortOrder() {
        return DEFAULT_SORT_ORDER;
    }

    // ------------- Loading and saving -------------

    public static void init(Context ctx) {
        // Kept statically, so the application context is preferred. ctx itself is used only when
        // getApplicationContext gives null.
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Drops any earlier editor, so edit() makes a fresh one from these prefs.
        editor = null;
        load();
        AppLog.logInfo(TAG + ".init() " + describeState(context));
    }

    /**
     * Loads the settings when init has not run yet in this process.
     */
    public static void checkInitialized() {
        // While the application context is not set yet, nothing is loaded and the fields keep
        // their Java defaults (null, 0, false).
        if (!loaded && SafeboxApplication.getAppContext() != null) {
            init(SafeboxApplication.getAppContext());
        }
    }

    private static String getString(String key, String def) {
        String value = prefs.getString(key, def);
        // Never null unless def is null.
        return value == null ? def : value;
    }

    /**
     * List rows store numbers as strings, so they are trimmed and parsed here; a non-number gives
     * def. These keys must be written as strings, as the setters below do, because getString on an
     * int value throws ClassCastException.
     */
    private static int getInt(String key, int def) {
        try {
            return Integer.parseInt(getString(key, String.valueOf(def)).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static SharedPreferences.Editor edit() {
        // Reusing one editor lets puts made before save() be committed together.
        if (editor == null) {
            editor = prefs.edit();
        }
        return editor;
    }

    private static void load() {
        // Before init the fields are left as they were.
        if (prefs == null) return;
        Resources res = context.getResources();

        // With no stored app directory, appDir stays null and getRootDir falls back to the default
        // directory.
        String dir = prefs.getString(KEY_APP_DIR, null);
        appDir = dir == null ? null : new File(dir);
        backupFolder = prefs.getString(KEY_BACKUP_FOLDER, null);
        animationDisabled = prefs.getBoolean(KEY_DISABLE_ANIMATION, false);
        hideListDivider = prefs.getBoolean(KEY_HIDE_LIST_DIVIDER, false);
        compactFolderList = prefs.getBoolean(KEY_COMPACT_FOLDER_LIST, false);
        folderItemTimeShow = getInt(KEY_FOLDER_ITEM_TIME_SHOW, 0);
        showCountInParent = prefs.getBoolean(KEY_SHOW_COUNT_IN_PARENT, true);
        showFolderImage = prefs.getBoolean(KEY_SHOW_FOLDER_IMAGE, true);
        showFolderPath = prefs.getBoolean(KEY_SHOW_FOLDER_PATH, true);
        showTrash = prefs.getBoolean(KEY_SHOW_TRASH, true);
        fastScroll = prefs.getBoolean(KEY_FAST_SCROLL, true);
        theme = getInt(KEY_THEME, 1);
        language = getString(KEY_LANGUAGE, "");
        textSize = getInt(KEY_TEXT_SIZE, 1);
        editorTextSize = getInt(KEY_EDITOR_TEXT_SIZE, 2);
        // The default is the first entry of the date_formats array resource.
        dateFormat = getString(KEY_DATE_FORMAT, res.getStringArray(R.array.date_formats)[0]);
        dateDelimiter = getString(KEY_DATE_DELIMITER, res.getStringArray(R.array.date_delimiter)[0]);
        autolockTimeout = getInt(KEY_AUTOLOCK_TIMEOUT, 120);
        finishOnAutolock = prefs.getBoolean(KEY_FINISH_ON_AUTOLOCK, false);
        showAppNotifyIcon = prefs.getBoolean(KEY_SHOW_APP_NOTIFY_ICON, true);
        keepScreenOn = prefs.getBoolean(KEY_NO_SCREEN_OFF, false);
        freezeOrientation = prefs.getBoolean(KEY_FREEZE_ORIENTATION, false);
        useFingerprint = prefs.getBoolean(KEY_USE_FINGERPRINT, false);
        autologin = prefs.getBoolean(KEY_AUTOLOGIN, false);
        embeddedKeypad = prefs.getBoolean(KEY_EMBEDDED_KEYPAD, true);
        keypadAsPhone = prefs.getBoolean(KEY_KEYPAD_AS_PHONE, false);
        showPatternProgress = prefs.getBoolean(KEY_SHOW_PATTERN_PROGRESS, true);
        imageViewer = getInt(KEY_IMAGE_VIEWER, 0);
        textViewer = getInt(KEY_TEXT_VIEWER, 0);
        textFieldsCollapsing = getInt(KEY_TEXT_FIELDS_COLLAPSING, 10);
        recentCount = getInt(KEY_RECENT_COUNT, 10);
        passgenSymbols = getString(KEY_PASSGEN_SYMBOLS, "!@#$%&*()+=?:/.");
        phoneDelimSymbols = getString(KEY_PHONE_DELIM_SYMBOLS, ";,");
        // 259200 s is 3 days (3 × 86400).
        backupNotify = getInt(KEY_BACKUP_NOTIFY, 259200);
        // An unknown or malformed charset name falls back to UTF-8 instead of failing the whole
        // load.
        try {
            defaultTextCharset = Charset.forName(getString(KEY_DEFAULT_TEXT_CHARSET, "UTF-8"));
        } catch (Exception e) {
            defaultTextCharset = Charset.forName("UTF-8");
        }
        sounding = prefs.getBoolean(KEY_SOUNDING, true);
        // There are three states. A missing key means the system default sound. An empty string,
        // which setNotificationSoundUri stores for null, means silent. Anything else is parsed as
        // the URI.
        String sound = prefs.getString(KEY_NOTIFICATION_SOUND, null);
        notificationSound = sound == null ? Settings.System.DEFAULT_NOTIFICATION_URI
                : (sound.length() == 0 ? null : Uri.parse(sound));
        vibration = prefs.getBoolean(KEY_VIBRATION, true);
        sortMode = getInt(KEY_SORT_MODE, 0);
        securityAlerts = prefs.getBoolean(KEY_SECURITY_ALERTS, true);
        secureMode = prefs.getBoolean(KEY_SECURE_MODE, false);
        hideTotals = prefs.getBoolean(KEY_HIDE_TOTALS, false);
        useTrash = prefs.getBoolean(KEY_USE_TRASH, true);
        foldersFirst = prefs.getBoolean(KEY_FOLDERS_FIRST, true);
        showBackItem = prefs.getBoolean(KEY_SHOW_BACK_ITEM, true);
        backByHistory = prefs.getBoolean(KEY_BACK_BY_HISTORY, false);
        remindersOnStart = prefs.getBoolean(KEY_REMINDERS_ON_START, false);
        favouritesOnStart = prefs.getBoolean(KEY_FAVOURITES_ON_START, false);
        exitOnBackButton = prefs.getBoolean(KEY_EXIT_ON_BACK_BUTTON, false);
        exitOnBackIcon = prefs.getBoolean(KEY_EXIT_ON_BACK_ICON, false);
        confirmClose = prefs.getBoolean(KEY_CONFIRM_CLOSE, true);
        autoClearClipboard = prefs.getBoolean(KEY_AUTO_CLEAR_CLIPBOARD, false);
        askClearClipboard = prefs.getBoolean(KEY_ASK_CLEAR_CLIPBOARD, true);
        showClipboardContent = prefs.getBoolean(KEY_SHOW_CLIPBOARD_CONTENT, true);
        imageSwipe = prefs.getBoolean(KEY_IMAGE_SWIPE, true);
        pinNotifyAutoCancel = prefs.getBoolean(KEY_PIN_NOTIFY_AUTO_CANCEL, true);
        pinNotifyWarning = prefs.getBoolean(KEY_PIN_NOTIFY_WARNING, true);
        largeCardValues = prefs.getBoolean(KEY_LARGE_CARD_VALUES, false);
        // Unlicensed until a licence check has granted the licence.
        notLicensed = prefs.getBoolean(KEY_NOT_LICENSED, true);
        licenseRetry = prefs.getBoolean(KEY_LICENSE_RETRY, false);
        applicationError = prefs.getBoolean(KEY_APPLICATION_ERROR, false);

        // The cached pattern is dropped so it is rebuilt from the values just read.
        datePattern = null;
        loaded = true;
    }

    /** Writes every pending change to disk now. */
    public static void save() {
        if (prefs == null) return;
        // commit writes synchronously, unlike the apply used by the setters, so the settings are
        // on disk when save returns.
        edit().commit();
    }

    /** The settings screen is closing: read back what its rows stored by themselves. */
    public static void onSettingsClosed() {
        AppLog.logInfo(TAG + ".onSettingsClosed()");
        load();
    }

    /** The cached values and what is derived from them are up to date. */
    public static boolean hasTempState() {
        return loaded;
    }

    /** Drops what is derived from the settings (date pattern) and reads the settings again. */
    public static void clearTempState() {
        AppLog.logInfo(TAG + ".clearTempState()");
        // If prefs is still null, load returns and loaded stays false, so checkInitialized will
        // run init later.
        loaded = false;
        datePattern = null;
        load();
    }

    public static String describeState(Context ctx) {
        return "root=" + getRootDir() + " db=" + new File(getDbDir(), SafeboxDatabase.DB_NAME)
                + " dbExists=" + new File(getDbDir(), SafeboxDatabase.DB_NAME).exists()
                + " theme=" + theme + " language='" + language + "' textSize=" + textSize
                + " locale=" + getLocaleCode(ctx);
    }

    // ------------- Licence -------------

    public static void setNotLicensed(boolean value) {
        notLicensed = value;
        // The field is set before the background apply, so readers see the new value at once.
        edit().putBoolean(KEY_NOT_LICENSED, value).apply();
    }

    public static void setLicenseRetry(boolean value) {
        licenseRetry = value;
        edit().putBoolean(KEY_LICENSE_RETRY, value).apply();
    }

    public static void setApplicationError(boolean value) {
        applicationError = value;
        edit().putBoolean(KEY_APPLICATION_ERROR, value).apply();
    }

    public static boolean isLicenseReadonly() {
        // True until a licence check stores false, since the stored default is true.
        return notLicensed;
    }

    public static boolean isLicenseRetry() {
        return licenseRetry;
    }

    public static boolean isLicenseError() {
        return applicationError;
    }

    /**
     * The gate of the actions that need a licence: closed while the app is not licensed or the
     * licence check ended in an application error.
     */
    public static boolean isRestricted() {
        return notLicensed || applicationError;
    }

    /** The current locale, as Locale.toString() gives it. */
    public static String getLocaleCode(Context ctx) {
        return ctx.getResources().getConfiguration().locale.toString();
    }

    /** Build.TAGS of the platform. */
    public static String getBuildTag(Context ctx) {
        return Build.TAGS;
    }

    // ------------- User settings -------------

    public static boolean isAnimationEnabled() {
        return !animationDisabled;
    }

    /** The value of the "disable_animation" checkbox: true turns animations off. */
    public static void setBooleanPreference(boolean disableAnimation) {
        animationDisabled = disableAnimation;
        edit().putBoolean(KEY_DISABLE_ANIMATION, disableAnimation).apply();
    }

    public static boolean isHideListDivider() {
        return hideListDivider;
    }

    public static boolean isCompactFolderList() {
        return compactFolderList;
    }

    public static void setViewOption(boolean compact) {
        compactFolderList = compact;
        edit().putBoolean(KEY_COMPACT_FOLDER_LIST, compact).apply();
    }

    /** 0 = no time, 1 = modified time, otherwise expiry time. */
    public static Integer getFolderItemTimeShow() {
        return folderItemTimeShow;
    }

    public static void setFolderItemTimeShow(String value) {
        // parseInt throws NumberFormatException on a non-number before anything is stored. The
        // same holds for setTheme.
        folderItemTimeShow = Integer.parseInt(value);
        edit().putString(KEY_FOLDER_ITEM_TIME_SHOW, value).apply();
    }

    public static boolean isShowCountInParent() {
        return showCountInParent;
    }

    public static boolean isIconsInFolder() {
        return showFolderImage;
    }

    public static void setBooleanSetting(boolean value) {
        showFolderImage = value;
        edit().putBoolean(KEY_SHOW_FOLDER_IMAGE, value).apply();
    }

    public static boolean isShowFolderPath() {
        return showFolderPath;
    }

    /** The trash row is listed in the root folder (otherwise it is in the menu). */
    public static boolean isTrashInRoot() {
        return showTrash;
    }

    public static boolean isFastScrollEnabled() {
        return fastScroll;
    }

    /** Index into themes_titles; 1 is the dark theme. */
    public static Integer getTheme() {
        return theme;
    }

    public static void setTheme(String value) {
        theme = Integer.parseInt(value);
        edit().putString(KEY_THEME, value).apply();
    }

    /** A value of app_language_values; "" follows the system language. */
    public static String getLanguage() {
        return language;
    }

    public static void setLanguage(String value) {
        // null is stored as "", so the field is never null after this call.
        language = value == null ? "" : value;
        edit().putString(KEY_LANGUAGE, language).apply();
    }

    /** The language the app shows, as an ISO code. */
    public static String getLanguageCode() {
        return getLocale().getLanguage();
    }

    public static Locale getLocale() {
        if (language == null || language.length() == 0) {
            return Resources.getSystem().getConfiguration().locale;
        }
        // The stored value is used as the language only, with no country.
        return new Locale(language);
    }

    /** Index into text_sizes_titles. */
    public static Integer getTextSize() {
        return textSize;
    }

    public static void setTextSize(int value) {
        textSize = value;
        // Stored as a string, the way the list row writes it, so getInt can read it back.
        edit().putString(KEY_TEXT_SIZE, String.valueOf(value)).apply();
    }

    /** Index into textedit_font_size_titles. */
    public static int getEditorTextSizeIndex() {
        // Clamped to 0..5: a stored 9 gives 5 (22 sp), and -1 gives 0 (10 sp).
        return Math.max(0, Math.min(EDITOR_TEXT_SIZES.length - 1, editorTextSize));
    }

    /** The text editor's font size in sp. */
    public static float getEditorTextSize() {
        return EDITOR_TEXT_SIZES[getEditorTextSizeIndex()];
    }

    public static void setEditorTextSizeIndex(int index) {
        editorTextSize = index;
        edit().putString(KEY_EDITOR_TEXT_SIZE, String.valueOf(index)).apply();
    }

    /** Date pattern of date_formats, "?" standing for the delimiter. */
    public static String getDateFormat() {
        return dateFormat;
    }

    public static String getDateDelimiter() {
        return dateDelimiter;
    }

    public static void setDateDelimiter(String value) {
        dateDelimiter = value;
        edit().putString(KEY_DATE_DELIMITER, value).apply();
    }

    /** Reads the date format again and rebuilds the pattern from it and the delimiter. */
    public static void refreshDateFormats() {
        // Read from prefs rather than the cache, because the settings row stores the format by
        // itself.
        dateFormat = getString(KEY_DATE_FORMAT, context.getResources().getStringArray(R.array.date_formats)[0]);
        datePattern = null;
        // Rebuilt now so the next format call finds the pattern ready.
        getDatePattern();
    }

    private static String getDatePattern() {
        if (datePattern == null) {
            // Every "?" becomes the delimiter: dd?MM?yyyy with "." gives dd.MM.yyyy.
            datePattern = dateFormat.replace("?", dateDelimiter);
        }
        return datePattern;
    }

    /** Order of the day, month and year fields in the date format, such as "DMY". */
    public static String getDateFormatOrder() {
        // Each field counts once, at its first letter: dd.MM.yyyy gives DMY and yyyy-MM-dd gives
        // YMD. Only d, M and y count, so minutes (m) are not taken for months.
        StringBuilder order = new StringBuilder();
        for (char c : dateFormat.toCharArray()) {
            char field = c == 'd' ? 'D' : c == 'M' ? 'M' : c == 'y' ? 'Y' : 0;
            if (field != 0 && order.indexOf(String.valueOf(field)) < 0) {
                order.append(field);
            }
        }
        return order.toString();
    }

    /** Auto-lock delay in seconds. */
    public static Integer getAutolockTimeout() {
        return autolockTimeout;
    }

    public static void setLockTimeout(Integer seconds) {
        autolockTimeout = seconds;
        edit().putString(KEY_AUTOLOCK_TIMEOUT, seconds.toString()).apply();
    }

    /** The app closes instead of locking when the auto-lock fires. */
    public static boolean isAutoCloseEnabled() {
        return finishOnAutolock;
    }

    /** The "app running" notification is shown. */
    public static boolean isNotifyEnabled() {
        return showAppNotifyIcon;
    }

    public static void setKeepScreenOn(boolean value) {
        keepScreenOn = value;
        edit().putBoolean(KEY_NO_SCREEN_OFF, value).apply();
    }

    /** Freezes the screen orientation of the app's screens. */
    public static void enableToggle(Context ctx) {
        freezeOrientation = true;
        edit().putBoolean(KEY_FREEZE_ORIENTATION, true).apply();
        // The window options change at once only when ctx is an Activity. Other screens pick them
        // up in onActivityResume.
        if (ctx instanceof Activity) applyWindowOptions((Activity) ctx);
    }

    public static void disableToggle(Context ctx) {
        freezeOrientation = false;
        edit().putBoolean(KEY_FREEZE_ORIENTATION, false).apply();
        if (ctx instanceof Activity) applyWindowOptions((Activity) ctx);
    }

    public static boolean isFingerprintLogon() {
        return useFingerprint;
    }

    public static void setFingerprintEnabled(boolean value) {
        useFingerprint = value;
        edit().putBoolean(KEY_USE_FINGERPRINT, value).apply();
    }

    /** Logs in as soon as the typed secret is right. */
    public static boolean isAutoUnlockEnabled() {
        return autologin;
    }

    /** The built-in keypad is shown for PIN login. */
    public static boolean isKeypadEnabled() {
        return embeddedKeypad;
    }

    public static boolean usePhoneKeypad() {
        return keypadAsPhone;
    }

    /** The pattern view draws the path while drawing. */
    public static boolean isShowPath() {
        return showPatternProgress;
    }

    /** 0 = ask, 1 = internal viewer, 2 = external viewer. */
    public static Integer getImageViewer() {
        return imageViewer;
    }

    public static void setImageViewer(int value) {
        imageViewer = value;
        edit().putString(KEY_IMAGE_VIEWER, String.valueOf(value)).apply();
    }

    /** Viewer of text files: 0 = ask, 1 = internal viewer, 2 = external viewer. */
    public static Integer getTextViewer() {
        return textViewer;
    }

    public static void setTextViewer(int value) {
        textViewer = value;
        edit().putString(KEY_TEXT_VIEWER, String.valueOf(value)).apply();
    }

    private static ActionStore loadViewers() {
        // With no stored value this reads as an empty JSON list.
        return new ActionStore(getString(KEY_DEFAULT_VIEWERS, "[]"));
    }

    /** The app chosen as default for an action and MIME type, or null when none is. */
    public static ActionStore getDefaultViewer(String action, String mimeType) {
        ActionStore store = loadViewers();
        // The store itself is returned on a match, so the caller reads the package and activity
        // from it.
        return store.matchAction(action, mimeType) ? store : null;
    }

    public static void setDefaultViewer(String action, String mimeType, String packageName, String activityName) {
        ActionStore store = loadViewers();
        store.addAction(action, mimeType, packageName, activityName);
        edit().putString(KEY_DEFAULT_VIEWERS, store.toJsonString()).apply();
    }

    public static void removeDefaultViewer(String action, String mimeType) {
        ActionStore store = loadViewers();
        store.removeAction(action, mimeType);
        edit().putString(KEY_DEFAULT_VIEWERS, store.toJsonString()).apply();
    }

    public static void resetDefaultViewers() {
        AppLog.logInfo(TAG + ".resetDefaultViewers()");
        edit().remove(KEY_DEFAULT_VIEWERS).apply();
    }

    /** Lines after which long text fields collapse; 0 = never. */
    public static Integer getTextFieldsCollapsing() {
        return textFieldsCollapsing;
    }

    public static void setTextFieldsCollapsing(Integer lines) {
        textFieldsCollapsing = lines;
        edit().putString(KEY_TEXT_FIELDS_COLLAPSING, lines.toString()).apply();
    }

    /** Size of the recently viewed lists; 0 = no limit. */
    public static Integer getRecentCount() {
        return recentCount;
    }

    public static void setRecentCount(int count) {
        recentCount = count;
        edit().putString(KEY_RECENT_COUNT, String.valueOf(count)).apply();
    }

    public static String getPassgenSymbols() {
        return passgenSymbols;
    }

    public static void setPassgenSymbols(String symbols) {
        passgenSymbols = symbols;
        edit().putString(KEY_PASSGEN_SYMBOLS, symbols).apply();
    }

    public static String getPhoneDelimSymbols() {
        return phoneDelimSymbols;
    }

    public static void setPhoneDelimSymbols(String symbols) {
        phoneDelimSymbols = symbols;
        edit().putString(KEY_PHONE_DELIM_SYMBOLS, symbols).apply();
    }

    /** Seconds after the last change before the backup reminder; -1 = off. */
    public static Integer getBackupNotify() {
        return backupNotify;
    }

    public static void setBackupNotify(Integer seconds) {
        backupNotify = seconds;
        edit().putString(KEY_BACKUP_NOTIFY, seconds.toString()).apply();
    }

    public static Charset getDefaultTextCharset() {
        // This can run before init; UTF-8 is used while no charset is loaded.
        checkInitialized();
        return defaultTextCharset != null ? defaultTextCharset : Charset.forName("UTF-8");
    }

    public static void setDefaultTextCharset(Charset charset) {
        defaultTextCharset = charset;
        edit().putString(KEY_DEFAULT_TEXT_CHARSET, charset.name()).apply();
    }

    public static List<Charset> getAvailableCharsets() {
        // A new list on every call, in the sorted order of availableCharsets.
        return new ArrayList<Charset>(Charset.availableCharsets().values());
    }

    public static boolean isSoundingEnabled() {
        return sounding;
    }

    public static void setSoundingEnabled(boolean value) {
        sounding = value;
        edit().putBoolean(KEY_SOUNDING, value).apply();
    }

    /** The reminder sound; null is silent. */
    public static Uri getNotificationSoundUri() {
        return notificationSound;
    }

    public static void setNotificationSoundUri(Uri uri) {
        notificationSound = uri;
        // null is stored as "", so load can tell silent apart from never set, which has no key.
        edit().putString(KEY_NOTIFICATION_SOUND, uri == null ? "" : uri.toString()).apply();
    }

    public static boolean isVibrationEnabled() {
        return vibration;
    }

    /** Position in safebox_listsort for the lists of favourites, search, templates and reminders. */
    public static Integer getSortMode() {
        return sortMode;
    }

    public static void setSortMode(int mode) {
        sortMode = mode;
        edit().putString(KEY_SORT_MODE, String.valueOf(mode)).apply();
    }

    /** Stores which sync services are checked, by name. */
    public static void setSyncServices(ChoiceItem[] items) {
        JSONArray selected = new JSONArray();
        for (ChoiceItem item : items) {
            // Only checked services are stored, by name, so a renamed service falls out of the
            // choice.
            if (item.selected) selected.put(item.name);
        }
        edit().putString(KEY_SYNC_SELECTED, selected.toString()).apply();
    }

    private static List<String> getSelectedSyncServices() {
        // Read raw so that a missing key gives null rather than an empty list.
        String json = prefs.getString(KEY_SYNC_SELECTED, null);
        if (json == null) return null;
        List<String> names = new ArrayList<String>();
        try {
            JSONArray arr = new JSONArray(json);
            for (int i = 0; i < arr.length(); i++) names.add(arr.getString(i));
        } catch (JSONException e) {
            // A malformed value is logged, and names read before the error are kept.
            AppLog.logThrowable(e);
        }
        return names;
    }

    /** Copies the stored choice onto the services; with nothing stored, all stay checked. */
    public static void applySyncServices(ChoiceItem[] items) {
        List<String> names = getSelectedSyncServices();
        // With nothing stored, the items keep their current flags. A stored empty list unchecks
        // them all.
        if (items == null || names == null) return;
        for (ChoiceItem item : items) {
            if (item != null) item.selected = names.contains(item.name);
        }
    }

    public static void applySyncServices(SelectableItem[] items) {
        List<String> names = getSelectedSyncServices();
        if (items == null || names == null) return;
        for (SelectableItem item : items) {
            if (item != null) item.selected = names.contains(item.name);
        }
    }

    /** The ordered list of services on the sync screen. */
    public static ArrayList<ItemState> loadServices() {
        ArrayList<ItemState> list = new ArrayList<ItemState>();
        try {
            JSONArray arr = new JSONArray(getString(KEY_SYNC_SERVICES, "[]"));
            for (int i = 0; i < arr.length(); i++) {
                JSONObject obj = arr.getJSONObject(i);
                // "id" is required: an entry without it throws JSONException, which ends the loop
                // while keeping earlier entries. A missing "value" defaults to the position i.
                ItemState item = new ItemState(obj.getInt("id"), obj.optInt("value", i));
                item.flagged = obj.optBoolean("flagged", false);
                item.checked = obj.optBoolean("checked", false);
                list.add(item);
            }
        } catch (JSONException e) {
            AppLog.logThrowable(e);
        }
        return list;
    }

    public static void saveServices(List services) {
        JSONArray arr = new JSONArray();
        try {
            for (Object o : services) {
                // Every element must be an ItemState, otherwise this throws ClassCastException.
                ItemState item = (ItemState) o;
                arr.put(new JSONObject().put("id", item.id).put("value", item.value)
                        .put("flagged", item.flagged).put("checked", item.checked));
            }
        } catch (JSONException e) {
            AppLog.logThrowable(e);
        }
        // Entries put before a JSON error are still saved.
        edit().putString(KEY_SYNC_SERVICES, arr.toString()).apply();
    }

    /** Paths of the files shared into the app and not added yet (written by PrepareFilesTask). */
    public static ArrayList<String> getPendingFiles() {
        ArrayList<String> paths = new ArrayList<String>();
        // Read raw so that a missing key gives an empty list.
        String json = prefs.getString(KEY_PENDING_FILES, null);
        if (json != null) {
            try {
                JSONArray arr = new JSONArray(json);
                for (int i = 0; i < arr.length(); i++) paths.add(arr.getString(i));
            } catch (JSONException e) {
                AppLog.logThrowable(e);
            }
        }
        return paths;
    }

    public static void clearPendingFiles() {
        AppLog.logInfo(TAG + ".clearPendingFiles()");
        edit().remove(KEY_PENDING_FILES).apply();
    }

    /** Remembers that the info resId was shown ("do not show again") for app version ver. */
    public static void markInfoShown(int resId, int ver) {
        // Locale.US keeps the digits ASCII whatever the device locale, so the key string stays the
        // same.
        edit().putBoolean(String.format(Locale.US, DIALOG_SHOWN_KEY, resId, ver), true).apply();
    }

    public static boolean isInfoShown(int resId, int ver) {
        return prefs.getBoolean(String.format(Locale.US, DIALOG_SHOWN_KEY, resId, ver), false);
    }

    /** The lock info was shown for any version before. */
    public static boolean wasLockShown() {
        // Formats with ver 0, then swaps the trailing _0 for _\d+, giving dialog_<lock
        // id>_shown_in_ver_\d+. The source's four backslashes become one literal backslash after
        // replaceAll.
        String regex = String.format(Locale.US, DIALOG_SHOWN_KEY, R.raw.lock, 0).replaceAll("_0$", "_\\\\d+");
        for (String key : prefs.getAll().keySet()) {
            if (key.matches(regex) && prefs.getBoolean(key, false)) return true;
        }
        return false;
    }

    public static void removeSettingsMatching(String regex) {
        AppLog.logInfo(TAG + ".removeSettingsMatching() " + regex);
        SharedPreferences.Editor e = edit();
        for (String key : prefs.getAll().keySet()) {
            if (key.matches(regex)) e.remove(key);
        }
        e.apply();
    }

    /** Counts the runs of this app version and returns the new count. */
    public static int incrementRunCount(int versionCode) {
        // Stored with putInt, unlike the string-valued settings read through getInt here. For
        // versionCode 42 the key is run_count_42, and the first call returns 1.
        int count = prefs.getInt(KEY_RUN_COUNT + versionCode, 0) + 1;
        edit().putInt(KEY_RUN_COUNT + versionCode, count).apply();
        return count;
    }

    public static int getAppVersionCode() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            AppLog.logThrowable(e);
            // 0 when the package info cannot be read.
            return 0;
        }
    }

    /** Confirm before plain values leave the app (copy, share, restore, external view). */
    public static boolean isSecurityAlertEnabled() {
        return securityAlerts;
    }

    /** Hidden values are not shown by a tap, and the value menu opens on a long press. */
    public static boolean isSecureMode() {
        return secureMode;
    }

    public static boolean isHideCardTotals() {
        return hideTotals;
    }

    /** Deleting moves to the trash. */
    public static boolean isTrashEnabled() {
        return useTrash;
    }

    public static boolean isFoldersFirst() {
        return foldersFirst;
    }

    public static boolean isShowBackItem() {
        return showBackItem;
    }

    public static boolean isBackByHistory() {
        return backByHistory;
    }

    public static boolean isShowRemindersOnStart() {
        return remindersOnStart;
    }

    public static boolean isShowFavouritesOnStart() {
        return favouritesOnStart;
    }

    public static boolean isExitOnBackButton() {
        return exitOnBackButton;
    }

    public static boolean isExitOnBackIcon() {
        return exitOnBackIcon;
    }

    public static boolean isConfirmCloseEnabled() {
        return confirmClose;
    }

    public static boolean isAutoClearClipboard() {
        return autoClearClipboard;
    }

    public static boolean isAskClearClipboard() {
        return askClearClipboard;
    }

    public static boolean isClipboardContentVisible() {
        return showClipboardContent;
    }

    public static boolean isSwipeEnabled() {
        return imageSwipe;
    }

    public static boolean isNotificationAutoCancel() {
        return pinNotifyAutoCancel;
    }

    public static boolean isNotificationWarningEnabled() {
        return pinNotifyWarning;
    }

    public static boolean isLargeText() {
        return largeCardValues;
    }

    /** Records the id of a pinned-value notification. */
    public static void addNotificationId(int id) {
        String ids = getString(KEY_PIN_NOTIFY_IDS, "");
        // Wrapped in commas so that id 1 is not found inside "11,21": ",11,21," does not contain
        // ",1,".
        if (!("," + ids + ",").contains("," + id + ",")) {
            // The first id is stored bare and later ones after a comma, so "5" becomes "5,9".
            edit().putString(KEY_PIN_NOTIFY_IDS, ids.length() == 0 ? String.valueOf(id) : ids + "," + id).apply();
        }
    }

    /** Forgets the recorded notification ids. */
    public static void clearNotifyFlags() {
        edit().remove(KEY_PIN_NOTIFY_IDS).apply();
    }

    // ------------- Directories -------------

    private static File makeDir(File dir) {
        // The result of mkdirs is not checked here. Callers that care test isDirectory, as
        // getAppDirsError does.
        if (!dir.isDirectory()) dir.mkdirs();
        return dir;
    }

    /** The app directory chosen at first run, or the suggested one while none is chosen. */
    public static File getRootDir() {
        return appDir != null ? appDir : getDefaultAppDir();
    }

    public static void setAppDir(File dir) {
        AppLog.logInfo(TAG + ".setAppDir() " + dir);
        appDir = dir;
        // Written synchronously with commit, unlike most setters.
        edit().putString(KEY_APP_DIR, dir.toString()).commit();
    }

    public static void clearDatabaseFolder() {
        AppLog.logInfo(TAG + ".clearDatabaseFolder()");
        appDir = null;
        edit().remove(KEY_APP_DIR).apply();
    }

    public static File getDefaultAppDir() {
        return new File(Environment.getExternalStorageDirectory(), APP_DIR_NAME);
    }

    /** The start folder of the file picker when it has none. */
    public static File getDefaultRootFolder() {
        return Environment.getExternalStorageDirectory();
    }

    /** root/DB, which holds the database file. */
    public static File getDbDir() {
        return new File(getRootDir(), DB_DIR_NAME);
    }

    /** root/DB/Files: the encrypted bodies of the stored files. */
    public static File getFilesDir() {
        // Made on every call when missing, so callers need not create it.
        return makeDir(new File(getDbDir(), "Files"));
    }

    /** root/DB/Icons: the encrypted icons. */
    public static File getIconsDir() {
        return makeDir(new File(getDbDir(), "Icons"));
    }

    /** root/DB/Thumbs: the thumbnails of the stored images. */
    public static File getThumbsDir() {
        return makeDir(new File(getDbDir(), "Thumbs"));
    }

    /** root/Temp: decrypted copies and work directories; wiped when the safe closes. */
    public static File getTempDir() {
        return makeDir(new File(getRootDir(), "Temp"));
    }

    /** root/Logs, or null while it cannot be made. */
    public static File getLogDir() {
        if (context == null) return null;
        File root = getRootDir();
        File dir = new File(root, "Logs");
        // Made only inside an existing root, with mkdir rather than mkdirs, so asking for the log
        // directory never creates the app directory. Gives null before init as well.
        if (dir.isDirectory() || (root.isDirectory() && dir.mkdir())) return dir;
        return null;
    }

    public static File getBackupDir() {
        // A chosen backup folder is used as it is; otherwise root/Backup.
        return makeDir(backupFolder != null ? new File(backupFolder) : new File(getRootDir(), "Backup"));
    }

    public static void setBackupFolder(String folder) {
        backupFolder = folder;
        edit().putString(KEY_BACKUP_FOLDER, folder).apply();
    }

    public static File getExportDirectory() {
        return makeDir(new File(getRootDir(), "Export"));
    }

    public static File getTemplatesFolder() {
        return makeDir(new File(getRootDir(), "Templates"));
    }

    public static File getIconpacksDir() {
        return makeDir(new File(getRootDir(), "IconPacks"));
    }

    /** Creates the directories of the database before its first open. */
    public static void prepareDatabase() {
        AppLog.logInfo(TAG + ".prepareDatabase() " + getDbDir());
        makeDir(getDbDir());
        getFilesDir();
        getIconsDir();
        getThumbsDir();
    }

    public static boolean isAppDirsReady() {
        return getAppDirsError() == 0;
    }

    /** 0 when the app directories exist or were made, 1 when they cannot be made. */
    public static int getAppDirsError() {
        // Building the array makes every directory as a side effect. Returns 1 at the first one
        // that is still not a directory.
        File[] dirs = new File[]{makeDir(getRootDir()), makeDir(getDbDir()), getFilesDir(), getIconsDir(), getThumbsDir(), getTempDir()};
        for (File dir : dirs) {
            if (!dir.isDirectory()) return 1;
        }
        return 0;
    }

    /**
     * The app directory changed: the open database (of the old directory) is closed, so the next
     * open uses the new one.
     */
    public static void resetState() {
        AppLog.logInfo(TAG + ".resetState() root=" + getRootDir());
        SafeboxDatabase.close();
        load();
    }

    /** Deletes a file or a directory with all it holds. */
    public static void deleteRecursively(File file) {
        if (file == null || !file.exists()) return;
        // listFiles gives null for a plain file, so only directories recurse.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) deleteRecursively(child);
        }
        // Deleted after its children, because File.delete fails on a non-empty directory. Failures
        // are not reported.
        file.delete();
    }

    /** The app directory of the free edition, where it usually is. */
    public static File getDefaultDbFile() {
        return new File(Environment.getExternalStorageDirectory(), FREE_APP_DIR_NAME);
    }

    public static File pathToFile(String path) {
        return new File(path);
    }

    /** The database file of the free edition in its app directory. */
    public static File getDatabaseFile(File freeAppDir) {
        return new File(new File(freeAppDir, DB_DIR_NAME), SafeboxDatabase.LEGACY_DB_NAME);
    }

    public static File getFilesDirectory(File freeAppDir) {
        return new File(new File(freeAppDir, DB_DIR_NAME), "Files");
    }

    public static File getIconsDirectory(File freeAppDir) {
        return new File(new File(freeAppDir, DB_DIR_NAME), "Icons");
    }

    /** The folders searched for existing databases. */
    public static List<File> findDbFiles() {
        List<File> roots = new ArrayList<File>();
        File storage = Environment.getExternalStorageDirectory();
        if (storage != null && storage.isDirectory()) roots.add(storage);
        File parent = getRootDir().getParentFile();
        // Added only when it differs from storage, so the same folder is not searched twice.
        if (parent != null && parent.isDirectory() && !roots.contains(parent)) roots.add(parent);
        return roots;
    }

    /** The app directory, for the "whereareyou" provider. */
    public static String getWhereAreYou() {
        return getRootDir().toString();
    }

    // ------------- Activities -------------

    /** Theme and language of the app, applied to the activity. */
    public static void applyConfiguration(Activity activity) {
        // Loads the settings first when init has not run, so the theme and language are not the
        // field defaults.
        if (!loaded) init(activity);
        // Only theme 1 is dark; every other value gives the light theme.
        activity.setTheme(theme == 1 ? R.style.Theme_Safebox_Dark : R.style.Theme_Safebox_Light);
        // A window installed before the theme was set (PreferenceActivity.onCreate) takes its background too.
        TypedArray background = activity.obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
        activity.getWindow().setBackgroundDrawable(background.getDrawable(0));
        background.recycle();
        Locale locale = getLocale();
        Resources res = activity.getResources();
        Configuration config = new Configuration(res.getConfiguration());
        // Updated only on a change. The application context's resources get the locale too, so
        // strings loaded through either context match.
        if (!locale.equals(config.locale)) {
            config.locale = locale;
            res.updateConfiguration(config, res.getDisplayMetrics());
            Resources appRes = context.getResources();
            Configuration appConfig = new Configuration(appRes.getConfiguration());
            appConfig.locale = locale;
            appRes.updateConfiguration(appConfig, appRes.getDisplayMetrics());
        }
    }

    /** Keep-screen-on and the frozen orientation, applied to the activity's window. */
    private static void applyWindowOptions(Activity activity) {
        if (keepScreenOn) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        if (freezeOrientation) {
            // SCREEN_ORIENTATION_LOCKED keeps the current orientation. Unfreezing resets only this
            // lock, leaving any other fixed orientation of the activity alone.
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        } else if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LOCKED) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
    }

    /** Called by the base activities in onCreate, before the content view is set. */
    public static void setupActivity(Activity activity) {
        applyConfiguration(activity);
        applyWindowOptions(activity);
    }

    /**
     * Called in onCreate with the saved state (or the state the caller filled). When the process
     * was restarted and the safe is no longer open, the session goes on with the master password
     * that saveState kept.
     */
    public static void initActivity(Activity activity, Bundle savedState) {
        if (savedState == null) return;
        // The key must match the one saveState puts.
        String password = savedState.getString("masterPassword");
        // Reopens only when the cipher is not ready and the database file exists, so an open
        // session or a missing database is left as it is.
        if (password != null && !SafeboxDatabase.isCipherReady() && SafeboxDatabase.getDbFile().exists()) {
            AppLog.logInfo(TAG + ".initActivity() " + activity.getClass().getSimpleName() + " restores the session");
            SafeboxDatabase.openWithPassword(password);
        }
    }

    public static void saveState(Bundle outState) {
        String password = SafeboxDatabase.getPassword();
        if (password != null) {
            // Nothing is put while no password is held.
            outState.putString("masterPassword", password);
        }
    }

    /** Called in onResume: reads the settings again and applies the window options. */
    public static void onActivityResume(Activity activity) {
        // Loads first so the window options use the values just read.
        load();
        applyWindowOptions(activity);
    }

    // ------------- Help and reports -------------

    /** Writes an e-mail to the author. */
    public static void writeToAuthor(Context ctx) {
        AppLog.logInfo(TAG + ".writeToAuthor()");
        Intent intent = new Intent(Intent.ACTION_SENDTO).setData(Uri.parse("mailto:crashreports@mail.example"));
        intent.putExtra(Intent.EXTRA_SUBJECT, ctx.getString(R.string.write_to_author));
        // The leading blank lines leave room for the message above the device information.
        intent.putExtra(Intent.EXTRA_TEXT, "\n\n" + getDeviceInfo(ctx));
        Intent chooser = Intent.createChooser(intent, ctx.getString(R.string.write_to_author));
        // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK.
        if (!(ctx instanceof Activity)) chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(chooser);
    }

    public static String getBuildInfo() {
        return "API " + Build.VERSION.SDK_INT + ", " + Build.VERSION.RELEASE;
    }

    public static String getDeviceInfo(Context ctx) {
        // Stays "?" when the package info cannot be read.
        String version = "?";
        try {
            version = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
        } catch (Exception e) {
            AppLog.logThrowable(e);
        }
        return "App: " + ctx.getPackageName() + " " + version + " (" + getAppVersionCode() + ")\n"
                + "Device: " + Build.MANUFACTURER + " " + Build.MODEL + " (" + Build.DEVICE + ")\n"
                + "Android: " + Build.VERSION.RELEASE + " (" + getBuildInfo() + ")\n"
                + "Locale: " + getLocaleCode(ctx) + ", language setting '" + language + "'\n"
                + "Theme: " + theme + ", text size: " + textSize;
    }

    /** Puts the device information into the log that goes with a report. */
    public static void prepareCrashReport() {
        AppLog.logInfo(TAG + ".prepareCrashReport()\n" + getDeviceInfo(context));
    }

    /** The app is going down: the device information goes to the log and the settings to disk. */
    public static void onCrash() {
        prepareCrashReport();
        save();
    }

    // ------------- Formatting -------------

    private static String format(String pattern, Date date, boolean localTime) {
        // A new formatter on every call, so no SimpleDateFormat is shared between threads.
        SimpleDateFormat df = new SimpleDateFormat(pattern, getLocale());
        // In GMT the stored wall time prints unchanged: 09:30 kept as GMT milliseconds shows 09:30
        // in any zone.
        if (!localTime) df.setTimeZone(TimeZone.getTimeZone("GMT"));
        return df.format(date);
    }

    /**
     * A date in the app's date format. Card values and reminder times are kept as GMT
     * milliseconds of the local wall time, so they are shown in GMT; localTime shows a real
     * moment (a file or card time) in the local zone.
     */
    public static String formatDate(Date date, boolean localTime) {
        return format(getDatePattern(), date, localTime);
    }

    public static String formatDate(Date date) {
        return formatDate(date, false);
    }

    public static String formatDateTime(Date date, boolean localTime) {
        return format(getDatePattern() + " HH:mm", date, localTime);
    }

    public static String formatDateTime(Date date) {
        return formatDateTime(date, false);
    }

    public static String formatTime(Date date) {
        // Always GMT, like the card values it formats.
        return format("HH:mm", date, false);
    }

    public static String formatSize(long size) {
        // Steps of 1024: 1023 gives "1023 B" and 1536 gives "1.5 KB". GB shows two decimals. The
        // decimal separator follows the app locale.
        if (size < 1024) return size + " B";
        if (size < 1024 * 1024) return String.format(getLocale(), "%.1f KB", size / 1024.0);
        if (size < 1024L * 1024 * 1024) return String.format(getLocale(), "%.1f MB", size / (1024.0 * 1024));
        return String.format(getLocale(), "%.2f GB", size / (1024.0 * 1024 * 1024));
    }

    public static float dpToPx(float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static float toDp(float px) {
        return px / context.getResources().getDisplayMetrics().density;
    }

    /**
     * A text size dimension in sp, scaled by the text size setting; -1 for no resource (-1) or a
     * resource that is not a dimension.
     */
    public static float getScaledTextSize(int dimenResId) {
        // Returns -1 before init as well.
        if (dimenResId <= 0 || context == null) return -1;
        try {
            Resources res = context.getResources();
            // Converts px back to sp with scaledDensity, then scales. A 16 sp dimension at text
            // size 3 gives 16 × 1.3 = 20.8.
            float sp = res.getDimension(dimenResId) / res.getDisplayMetrics().scaledDensity;
            // The index is clamped to 0..3, so an out-of-range setting uses the nearest scale.
            return sp * TEXT_SCALES[Math.max(0, Math.min(TEXT_SCALES.length - 1, textSize))];
        } catch (Resources.NotFoundException e) {
            return -1;
        }
    }
}
