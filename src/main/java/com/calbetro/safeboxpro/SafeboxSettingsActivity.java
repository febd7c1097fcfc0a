/*
 * Builds the settings screen from the safebox_settings preference XML, fills each entry's summary
 * from values read through AppSettings and SafeboxDatabase, and gives each entry a listener object
 * that receives this activity. List-like summaries are found by matching the stored value in a
 * values array and taking the title at the same index, with indexOfValue supplying a fallback
 * index when nothing matches. The rootScreen field is assigned in onCreate and read by the helper
 * methods, so they can run only after that assignment. onPause starts DelayLocker unless
 * resultPending is set, onResume and onDestroy cancel it, and a ringtone-picker result is stored
 * and then shown again through updateNotificationSound.
 */
package com.calbetro.safeboxpro;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.text.TextUtils;

import android.util.Log;
import com.calbetro.safeboxpro.utils.AppLog;
import com.calbetro.safeboxpro.utils.AppSettings;
import com.calbetro.safeboxpro.utils.DelayLocker;
import com.calbetro.safeboxpro.utils.FingerprintHelper;
import com.calbetro.safeboxpro.utils.SafeboxAbstractPreferenceActivity;
import com.calbetro.safeboxpro.utils.SafeboxDatabase;
import com.calbetro.safeboxpro.utils.SafeboxSyncEngine;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

public class SafeboxSettingsActivity extends SafeboxAbstractPreferenceActivity {
    private static final String TAG = "SafeboxSettingsActivity";
    private static final int REQUEST_OTHER = 1;
    private static final int REQUEST_RINGTONE = 2;
    private PreferenceScreen rootScreen;
    // sample date for date format preference => 29 May 2013
    static final Date sampleDate = new GregorianCalendar(2013, 4, 29).getTime();
    /**
     * Set while another activity is expected to return a result. onPause then skips starting the
     * delayed lock, so opening a picker does not lock the app. onActivityResult clears it for
     * any result.
     */
    boolean resultPending = false;

    /**
     * Scans linearly and returns the first index whose element equals compareValue, or
     * deafultIndex when none does. For example, values {"a","b","c"} with "b" gives 1, and "x"
     * gives the default. A null compareValue never matches and yields the default, but a null
     * element in values throws because equals is called on the element.
     */
    static int indexOfValue(final String values[], final String compareValue, int deafultIndex) {
        for (int i = 0; i < values.length; i++) {
            if (values[i].equals(compareValue)) return i;
        }
        // The result is not range-checked. Callers use it to index a separate titles array, so the
        // fallback must be a valid index in that array.
        return deafultIndex;
    }

    /**
     * Replaces only the display entries of the date_format list, leaving its entry values
     * unchanged. Each label is the sample date formatted with one template, so the user sees an
     * example of each format instead of its pattern.
     */
    final void populateDateFormats() {
        final ListPreference listPreference = (ListPreference) rootScreen.findPreference("date_format");
        final String formatTemplates[] = getResources().getStringArray(R.array.date_formats);
        final CharSequence convertedEntries[] = new CharSequence[formatTemplates.length];
        // One formatter instance is reused, and applyPattern swaps its pattern for each template
        // in turn.
        final SimpleDateFormat dateFormat = (SimpleDateFormat) SimpleDateFormat.getDateTimeInstance();
        for (int i = 0; i < formatTemplates.length; i++) {
            final CharSequence formatTemplate = formatTemplates[i];
            // replaceAll takes a regex, so the '?' placeholder must be escaped. Every '?' becomes
            // the current delimiter. For example, a template "dd?MM?yyyy" with delimiter "." gives
            // "29.05.2013".
            dateFormat.applyPattern(formatTemplate.toString().replaceAll("\\?", AppSettings.getDateDelimiter()));
            convertedEntries[i] = dateFormat.format(sampleDate);
        }
        listPreference.setEntries(convertedEntries);

        // for default formatting example
        dateFormat.applyPattern(AppSettings.getDateFormat().replaceAll("\\?", AppSettings.getDateDelimiter()));
        listPreference.setSummary(dateFormat.format(sampleDate));
    }

    /**
     * Enables the four login-related checkboxes according to the login type. With pattern, only
     * the pattern-progress box is enabled. With PIN, every box except pattern progress is enabled.
     * With any other value, only autologin is enabled.
     */
    final void updateCheckboxStates(int testSecurityLevel) {
        CheckBoxPreference autologinOnRightPassword = (CheckBoxPreference) rootScreen.findPreference("autologin_on_right_pass");
        CheckBoxPreference progressForPatternLock = (CheckBoxPreference) rootScreen.findPreference("show_pattern_lock_progress");
        CheckBoxPreference numericKeypadAsPhone = (CheckBoxPreference) rootScreen.findPreference("numeric_keypad_as_phone");
        CheckBoxPreference randomlyKeypad = (CheckBoxPreference) rootScreen.findPreference("embedded_numeric_keypad");
        if (testSecurityLevel == AppSettings.LOGIN_TYPE_PATTERN) {
            autologinOnRightPassword.setEnabled(false);
            progressForPatternLock.setEnabled(true);
            numericKeypadAsPhone.setEnabled(false);
            randomlyKeypad.setEnabled(false);
        } else if (testSecurityLevel == AppSettings.LOGIN_TYPE_PIN) {
            autologinOnRightPassword.setEnabled(true);
            progressForPatternLock.setEnabled(false);
            numericKeypadAsPhone.setEnabled(true);
            randomlyKeypad.setEnabled(true);
        } else {
            autologinOnRightPassword.setEnabled(true);
            progressForPatternLock.setEnabled(false);
            numericKeypadAsPhone.setEnabled(false);
            randomlyKeypad.setEnabled(false);
        }
    }

    /**
     * Sets the sounding checkbox to the stored flag and enables the sound picker only while
     * sounding is on. The picker's summary is set to the title of the stored ringtone.
     */
    final void updateNotificationSound() {
        boolean sound = AppSettings.isSoundingEnabled();
        ((CheckBoxPreference) rootScreen.findPreference("sounding")).setChecked(sound);
        Uri sndUri = AppSettings.getNotificationSoundUri();
        Ringtone sndRingtone = RingtoneManager.getRingtone(getContext(), sndUri);
        PreferenceScreen sndPref = (PreferenceScreen) rootScreen.findPreference("notification_sound");
        sndPref.setEnabled(sound);
        // getRingtone can return null for a URI it cannot resolve. The summary is then left empty.
        sndPref.setSummary(sndRingtone != null ? sndRingtone.getTitle(getContext()) : null);
    }


    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        AppLog.logInfo(TAG + ".onActivityResult() requestCode=" + requestCode + " resultCode=" + resultCode);
        resultPending = false;
        // A successful REQUEST_OTHER result needs no handling here. Any result other than
        // RESULT_OK only clears the flag above.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_OTHER) {
            // NOP
        } else if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_RINGTONE) {
            // The ringtone picker returns a null URI when the user chooses silence. In that case
            // sounding is switched off and the null URI is stored, so the refresh below unchecks
            // the box and disables the picker.
            Uri sndUri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
            if (sndUri == null) AppSettings.setSoundingEnabled(false);
            AppSettings.setNotificationSoundUri(sndUri);
            updateNotificationSound();
        }
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AppLog.logInfo(TAG + ".onConfigurationChanged()");
        // Calls AppSettings.applyConfiguration again after the framework has applied the new
        // configuration.
        AppSettings.applyConfiguration(this);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The zoom-in entry transition runs only when animations are enabled. onPause plays the
        // matching exit transition under the same condition.
        if (AppSettings.isAnimationEnabled()) overridePendingTransition(R.anim.zoomin_slidefromright, R.anim.zoomin_slidetoleft);
        AppSettings.initActivity(this, savedInstanceState);
        AppLog.logInfo(TAG + ".onCreate()");
        addPreferencesFromResource(R.xml.safebox_settings);
        final Intent callingIntent = getIntent();
        // The extra defaults to false when the starting intent does not carry it. It is used only
        // by the notify-icon listener.
        final boolean startedAfterLoggedIn = callingIntent.getBooleanExtra("startedAfterLoggedIn", false);
        // This must follow addPreferencesFromResource, since the screen is empty before that. The
        // helper methods read this field.
        rootScreen = getPreferenceScreen();

        getListView().setDivider(resolveAttributeDrawable(R.attr.ListDivider));

        PreferenceScreen lockTimeoutScreen = (PreferenceScreen) rootScreen.findPreference("autolock_timeout");
        if (lockTimeoutScreen != null) {
            // If the stored timeout is not in locker_periods, the title at index 4 is shown.
            String summaryText = getResources().getStringArray(R.array.locker_periods_title)
                    [indexOfValue(getResources().getStringArray(R.array.locker_periods),
                            AppSettings.getAutolockTimeout().toString(), 4)];
            lockTimeoutScreen.setSummary(summaryText);
            lockTimeoutScreen.setOnPreferenceClickListener(new LockTimeoutClickListener(this));
        }

        ListPreference datePattern = (ListPreference) rootScreen.findPreference("date_format");
        // setDefaultValue applies only when no value is persisted. If the list still has no value,
        // the first template is selected below so that one entry is checked.
        datePattern.setDefaultValue(getResources().getStringArray(R.array.date_formats)[0]);
        // Called before the value check, so the entries are in place when setValueIndex selects
        // one.
        populateDateFormats();
        if (TextUtils.isEmpty(datePattern.getValue())) {
            datePattern.setValueIndex(0);
        }
        datePattern.setOnPreferenceChangeListener(new DateFormatChangeListener(this));

        ListPreference delimsPattern = (ListPreference) rootScreen.findPreference("date_delimiter");
        delimsPattern.setDefaultValue(getResources().getStringArray(R.array.date_delimiter)[0]);
        if (TextUtils.isEmpty(delimsPattern.getValue())) {
            delimsPattern.setValueIndex(0);
        }
        // An unknown stored delimiter falls back to the first delimiter title.
        int delimiterIndex = indexOfValue(getResources().getStringArray(R.array.date_delimiter),
                AppSettings.getDateDelimiter(), 0);
        delimsPattern.setSummary(getResources().getStringArray(R.array.date_delimiter_title)[delimiterIndex]);
        delimsPattern.setOnPreferenceChangeListener(new DateDelimChangeListener(this));

        PreferenceScreen timeScreen = (PreferenceScreen) rootScreen.findPreference("folder_item_time_show");
        if (timeScreen != null) {
            // The stored integer is used directly as an index, with no lookup or fallback, so it
            // must lie within the titles array.
            String summaryText = getResources().getStringArray(R.array.folder_item_time_show_titles)
                    [AppSettings.getFolderItemTimeShow().intValue()] + " "
                    + getResources().getString(R.string.folder_item_time_show_settings_summary);
            timeScreen.setSummary(summaryText);
            timeScreen.setOnPreferenceClickListener(new TimeShowClickListener(this));
        }

        CheckBoxPreference notifyCheckbox = (CheckBoxPreference) rootScreen.findPreference("show_app_notify_icon");
        notifyCheckbox.setOnPreferenceChangeListener(new AppLockToggleListener(this, startedAfterLoggedIn));

        CheckBoxPreference worksCheckbox = (CheckBoxPreference) rootScreen.findPreference("compact_folder_list");
        worksCheckbox.setOnPreferenceChangeListener(new ResultOnChangeListener(this));

        CheckBoxPreference dividerCheckbox = (CheckBoxPreference) rootScreen.findPreference("hide_list_divider");
        dividerCheckbox.setOnPreferenceChangeListener(new ChangedResultListener(this));

        CheckBoxPreference noScreenOffCheckbox = (CheckBoxPreference) rootScreen.findPreference("no_screen_off");
        noScreenOffCheckbox.setOnPreferenceChangeListener(new KeepScreenOnListener(this));

        CheckBoxPreference exitOnAutolockCheckbox = (CheckBoxPreference) rootScreen.findPreference("finish_on_autolock");
        exitOnAutolockCheckbox.setOnPreferenceChangeListener(new LockScreenOnDisableListener(this));

        CheckBoxPreference noFolderImage = (CheckBoxPreference) rootScreen.findPreference("show_folder_image");
        noFolderImage.setOnPreferenceChangeListener(new SettingsBooleanChangeListener(this));

        CheckBoxPreference showFolderPath = (CheckBoxPreference) rootScreen.findPreference("show_folder_path");
        showFolderPath.setOnPreferenceChangeListener(new SettingsResultChangeListener(this));

        PreferenceScreen loginTypeScreen = (PreferenceScreen) rootScreen.findPreference("login_type");
        if (loginTypeScreen != null) {
            // The login type is converted to a string and looked up among login_type_values. An
            // unknown type shows the first title.
            String summaryText = getResources().getStringArray(R.array.login_type_titles)
                    [indexOfValue(getResources().getStringArray(R.array.login_type_values),
                            String.valueOf(SafeboxDatabase.getLoginType()), 0)];
            loginTypeScreen.setSummary(summaryText);
            loginTypeScreen.setOnPreferenceClickListener(new LoginTypeClickListener(this));
        }

        PreferenceScreen themePicker = (PreferenceScreen) rootScreen.findPreference("theme");
        if (themePicker != null) {
            // An unknown theme shows the title at index 1.
            String summaryText = getResources().getStringArray(R.array.themes_titles)
                    [indexOfValue(getResources().getStringArray(R.array.themes_values),
                            AppSettings.getTheme().toString(), 1)];
            themePicker.setSummary(summaryText);
            themePicker.setOnPreferenceClickListener(new ThemeClickListener(this));
        }

        PreferenceScreen langPicker = (PreferenceScreen) rootScreen.findPreference("app_language");
        if (langPicker != null) {
            langPicker.setOnPreferenceClickListener(new LanguageClickListener(this));
        }

        CheckBoxPreference unrotate = (CheckBoxPreference) rootScreen.findPreference("freeze_screen_orientation");
        unrotate.setOnPreferenceChangeListener(new SettingsToggleChangeListener(this));

        PreferenceScreen textSize = (PreferenceScreen) rootScreen.findPreference("text_size");
        if (textSize != null) {
            String summaryText = getString(R.string.text_size_settings_summary)
                    + ": " + getResources().getStringArray(R.array.text_sizes_titles)[AppSettings.getTextSize()];
            textSize.setSummary(summaryText);
            textSize.setOnPreferenceClickListener(new TextSizeClickListener(this));
        }

        PreferenceScreen imageViewerPicker = (PreferenceScreen) rootScreen.findPreference("which_image_viewer");
        if (imageViewerPicker != null) {
            // The image viewer and the text viewer below both index the shared which_viewer_titles
            // array directly.
            String summaryText = getResources().getStringArray(R.array.which_viewer_titles)
                    [AppSettings.getImageViewer()];
            imageViewerPicker.setSummary(summaryText);
            imageViewerPicker.setOnPreferenceClickListener(new ImageViewerClickListener(this));
        }
        PreferenceScreen textViewerPicker = (PreferenceScreen) rootScreen.findPreference("which_text_viewer");
        if (textViewerPicker != null) {
            String summaryText = getResources().getStringArray(R.array.which_viewer_titles)
                    [AppSettings.getTextViewer()];
            textViewerPicker.setSummary(summaryText);
            textViewerPicker.setOnPreferenceClickListener(new ViewerSettingsClickListener(this));
        }

        PreferenceScreen collapsingFields = (PreferenceScreen) rootScreen.findPreference("text_fields_collapsing");
        if (collapsingFields != null) {
            String summaryText = getResources().getString(R.string.text_fields_collapsing_settings_summary) +
                    " " + getResources().getStringArray(R.array.text_fields_collapsing_titles)[indexOfValue(
                    getResources().getStringArray(R.array.text_fields_collapsing_values),
                    AppSettings.getTextFieldsCollapsing().toString(), 3)];
            collapsingFields.setSummary(summaryText);
            collapsingFields.setOnPreferenceClickListener(new CollapsingSettingsClickListener(this));
        }

        PreferenceScreen recentSettings = (PreferenceScreen) rootScreen.findPreference("recent_count");
        if (recentSettings != null) {
            // The chosen title is passed as a format argument to the summary string resource
            // instead of being appended to it.
            String summaryText = getResources().getString(R.string.recent_count_settings_summary,
                    getResources().getStringArray(R.array.recent_count_titles)[indexOfValue(
                            getResources().getStringArray(R.array.recent_count_values),
                            AppSettings.getRecentCount().toString(), 0)]);
            recentSettings.setSummary(summaryText);
            recentSettings.setOnPreferenceClickListener(new RecentCountClickListener(this));
        }

        PreferenceScreen passgenSymbols = (PreferenceScreen) rootScreen.findPreference("passgen_symbols");
        if (passgenSymbols != null) {
            // The stored symbol set is shown verbatim as the summary, and the phone delimiters
            // below are shown the same way.
            String summaryText = AppSettings.getPassgenSymbols();
            passgenSymbols.setSummary(summaryText);
            passgenSymbols.setOnPreferenceClickListener(new PassgenSymbolsClickListener(this));
        }
        PreferenceScreen phoneDelimSymbols = (PreferenceScreen) rootScreen.findPreference("phone_delim_symbols");
        if (phoneDelimSymbols != null) {
            String summaryText = AppSettings.getPhoneDelimSymbols();
            phoneDelimSymbols.setSummary(summaryText);
            phoneDelimSymbols.setOnPreferenceClickListener(new PhoneDelimClickListener(this));
        }

        PreferenceScreen resetViewers = (PreferenceScreen) rootScreen.findPreference("reset_default_ext_viewer");
        if (resetViewers != null) {
            resetViewers.setOnPreferenceClickListener(new ResetSettingsClickListener(this));
        }

        PreferenceScreen resetDialogs = (PreferenceScreen) rootScreen.findPreference("reset_dialogs_adjustments");
        if (resetDialogs != null) {
            resetDialogs.setOnPreferenceClickListener(new ResetDialogsClickListener(this));
        }

        PreferenceScreen backupNotify = (PreferenceScreen) rootScreen.findPreference("backup_notify");
        if (backupNotify != null) {
            // An unknown backup-notify value shows the title at index 3.
            String summaryText = getResources().getString(R.string.backup_notify_settings_summary) +
                    ": " + getResources().getStringArray(R.array.backup_notify_titles)[indexOfValue(
                    getResources().getStringArray(R.array.backup_notify_values),
                    AppSettings.getBackupNotify().toString(), 3)];
            backupNotify.setSummary(summaryText);
            backupNotify.setOnPreferenceClickListener(new BackupNotifyClickListener(this));
        }

        final CheckBoxPreference disableAnimationCheckbox = (CheckBoxPreference) rootScreen.findPreference("disable_animation");
        disableAnimationCheckbox.setOnPreferenceChangeListener(new BooleanPrefChangeListener(SafeboxSettingsActivity.this));

        final CheckBoxPreference showTrashCheckbox = (CheckBoxPreference) rootScreen.findPreference("show_trash");
        showTrashCheckbox.setOnPreferenceChangeListener(new ShowTrashChangeListener(this));

        final CheckBoxPreference finishOnAutoLockCheckbox = (CheckBoxPreference) rootScreen.findPreference("show_count_in_parent");
        finishOnAutoLockCheckbox.setOnPreferenceChangeListener(new ScreenResultChangeListener(this));

        final CheckBoxPreference disableFastScrollCheckbox = (CheckBoxPreference) rootScreen.findPreference("fast_scroll_slider");
        disableFastScrollCheckbox.setOnPreferenceChangeListener(new ToggleResultChangeListener(this));

        // The cloud-sync and charset entries are looked up inside this category rather than on the
        // root screen, so the category must exist.
        final PreferenceCategory uiSettings = (PreferenceCategory) rootScreen.findPreference("ui_settings");

        final PreferenceScreen cloudSyncScreen = (PreferenceScreen) uiSettings.findPreference("clouds_sync_selected");
        if (cloudSyncScreen != null) {
            // One engine instance is used both for the installation check and by the click
            // listener. The summary is replaced only when the syncer is missing; otherwise the
            // summary from the XML stays.
            final SafeboxSyncEngine safeboxSyncEngine = new SafeboxSyncEngine(getContext());
            if (!safeboxSyncEngine.isSyncerInstalled()) {
                cloudSyncScreen.setSummary(R.string.clouds_syncer_not_installed_settings_summary);
            }
            cloudSyncScreen.setOnPreferenceClickListener(new SyncServicesClickListener(this, safeboxSyncEngine));
        }

        PreferenceScreen defTextCharset = (PreferenceScreen) uiSettings.findPreference("default_text_charset");
        if (defTextCharset != null) {
            // The display name of the default charset fills the placeholder in the summary
            // resource.
            defTextCharset.setSummary(String.format(getContext()
                            .getString(R.string.default_text_charset_settings_summary)
                    , AppSettings.getDefaultTextCharset().displayName()));
            defTextCharset.setOnPreferenceClickListener(new DefaultCharsetClickListener(this));
        }

        CheckBoxPreference soundingCheckbox = (CheckBoxPreference) rootScreen.findPreference("sounding");
        soundingCheckbox.setOnPreferenceChangeListener(new RefreshOnToggleListener(this));

        PreferenceScreen ringPicker = (PreferenceScreen) rootScreen.findPreference("notification_sound");
        if (ringPicker != null) {
            ringPicker.setOnPreferenceClickListener(new RingtonePickerClickListener(this));
            // Called only inside this null check, because updateNotificationSound uses the
            // notification_sound entry without checking it.
            updateNotificationSound();
        }

        final CheckBoxPreference fingerprintCheckbox = (CheckBoxPreference) rootScreen.findPreference("use_fingerprint");
        // When fingerprint login is unavailable, the checkbox is disabled and unchecked, the
        // stored setting is turned off, and the helper's stored master pass is cleared, so nothing
        // from earlier stays active.
        if (FingerprintHelper.getInstance().isAvailable()) {
            fingerprintCheckbox.setOnPreferenceChangeListener(new FingerprintLoginToggleListener(this));
        } else {
            fingerprintCheckbox.setEnabled(false);
            fingerprintCheckbox.setChecked(false);
            AppSettings.setFingerprintEnabled(false);
            FingerprintHelper.getInstance().clearMasterPass();
            // The first failing check chooses the off-summary. Below API 23 the version message is
            // shown, then the missing-hardware message, then the no-enrolled-fingerprints message,
            // and otherwise a generic error. For example, an API 26 device with a scanner but no
            // enrolled fingerprints gets fingerprints_are_not_yet_registered.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                fingerprintCheckbox.setSummaryOff(R.string.not_available_on_this_android_version);
            } else if (!FingerprintHelper.getInstance().isHardwareDetected()) {
                fingerprintCheckbox.setSummaryOff(R.string.fingerprint_scanner_not_available_on_this_device);
            } else if (!FingerprintHelper.getInstance().hasEnrolledFingerprints()) {
                fingerprintCheckbox.setSummaryOff(R.string.fingerprints_are_not_yet_registered);
            } else {
                fingerprintCheckbox.setSummaryOff(R.string.error);
            }
        }
    }

    @Override
    protected void onDestroy() {
        AppLog.logInfo(TAG + ".onDestroy()", Log.INFO);

        // Cancels any delayed lock that onPause started for this activity before the activity is
        // destroyed.
        DelayLocker.cancel(this);

        // AppSettings.onSettingsClosed runs first, and the backup-notify value is read afterwards.
        // When that value is -1, SafeboxDatabase.dropBackupNotify is called.
        AppSettings.onSettingsClosed();
        if (AppSettings.getBackupNotify() == -1) {
            SafeboxDatabase.dropBackupNotify();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Skipped while resultPending is set, so that launching a picker does not start the lock
        // countdown. onResume or onDestroy cancels the countdown later.
        if (!resultPending) DelayLocker.start(this);
        if (AppSettings.isAnimationEnabled())
            overridePendingTransition(R.anim.zoomout_slidefromleft, R.anim.zoomout_slidetoright);
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Cancels the countdown started by onPause, so returning to this screen within the delay
        // does not trigger the lock.
        DelayLocker.cancel(this);

        AppSettings.onActivityResume(this);
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        AppLog.logInfo(TAG + ".onSaveInstanceState()", Log.INFO);
        // AppSettings writes its state into the bundle before super saves the framework's own
        // state.
        AppSettings.saveState(outState);
        super.onSaveInstanceState(outState);
    }

}
