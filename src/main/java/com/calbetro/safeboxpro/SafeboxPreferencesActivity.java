/*
 * Builds the app's settings and information screen from the safebox_preferences XML. Each entry is
 * found by key and given an icon and a click listener. onCreate fills in the version, database and
 * backup paths, and decides how the NFC-key entry behaves from the Android version and the state
 * of the NFC adapter. Results from activities started from this screen return through
 * onActivityResult by request code. Depending on the code, it refreshes the latest-backup summary
 * and may pass RESULT_OK back to this screen's caller. onPause starts the delayed lock and
 * onResume cancels it.
 */
package com.calbetro.safeboxpro;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceScreen;

import android.util.Log;
import com.calbetro.safeboxpro.utils.AppLog;
import com.calbetro.safeboxpro.utils.AppSettings;
import com.calbetro.safeboxpro.utils.DelayLocker;
import com.calbetro.safeboxpro.utils.SafeboxAbstractPreferenceActivity;
import com.calbetro.safeboxpro.utils.SafeboxDatabase;
import com.calbetro.utils.IconPreferenceScreen;

import java.io.File;
import java.util.Arrays;
import java.util.Date;

public class SafeboxPreferencesActivity extends SafeboxAbstractPreferenceActivity
{
    /**
     * Request codes handled in onActivityResult: 1 refreshes the backup summary, 2 refreshes it
     * and reports RESULT_OK, and 3 only reports RESULT_OK.
     */
    private static final int REQUEST_CODE_FIRST = 1;
    private static final int REQUEST_CODE_SECOND = 2;
	private static final int REQUEST_CODE_THIRD = 3;
	/**
	 * Root screen. It is assigned in onCreate before refreshLastBackupTime first runs, because
	 * that method reads it.
	 */
	private PreferenceScreen preferenceScreen;
    private static final String TAG = "SafeboxPreferencesActivity";
    /**
     * Checked in onPause: while false, leaving this screen starts the delayed lock.
     */
    private boolean lockSuppressed = false;

    /**
     * Sets the create_backup summary to the modification date of the first backup file after
     * sorting with FileModifiedComparator. With no matching files the summary is left as it was.
     * If the directory can't be listed, File.list returns null, and the resulting exception is
     * only logged.
     */
    final void refreshLastBackupTime()
    {
        AppLog.logInfo(TAG + ".setLastBackupDatetime()", Log.INFO);

        IconPreferenceScreen pref = (IconPreferenceScreen) preferenceScreen
                .findPreference("create_backup");

        if (pref != null)
        {
            try
            {
                File backupDir = AppSettings.getBackupDir();

                String backups[] = backupDir.list(new BackupFileFilter(this));

                if (backups.length > 0)
                {
                    Arrays.sort(backups,
                            new FileModifiedComparator(this, backupDir));

                    // The summary text is a fixed Russian prefix followed by the date from
                    // AppSettings.formatDate.
                    pref.setSummary("Последняя от "
                            + AppSettings.formatDate(new Date(new File(
                                    backupDir, backups[0]).lastModified())));
                }
            } catch (Exception e)
            {
                AppLog.logThrowable(e);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        AppLog.logInfo(TAG + ".onActivityResult() requestCode=" + requestCode
                + " resultCode=" + resultCode, Log.INFO);

		// Request codes other than the three constants are ignored. setResult only sets the value
		// this activity hands back when it finishes; it does not close the screen.
		switch (requestCode) {
    		
    	    case REQUEST_CODE_FIRST:
    	        if (resultCode == RESULT_OK)
    	        {
    	            refreshLastBackupTime();
    	        }
    	        break;
    	    case REQUEST_CODE_SECOND:
    	        if (resultCode == RESULT_OK)
    	        {
    	            refreshLastBackupTime();
    	            
    	            setResult(RESULT_OK);
    	        }
    	        break;
    	    case REQUEST_CODE_THIRD:
    	        if (resultCode == RESULT_OK)
    	        {
    	            setResult(RESULT_OK);
    	        }
    	        break;
    	}
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        AppLog.logInfo(TAG + ".onConfigurationChanged()");

        AppSettings.applyConfiguration(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        if (AppSettings.isAnimationEnabled())
        {
            overridePendingTransition(R.anim.zoomin_slidefrombottom, R.anim.zoomin_slidetoup);
        }

        AppSettings.initActivity(this, savedInstanceState);

        AppLog.logInfo(TAG + ".onCreate()", Log.DEBUG);

        // Every lookup below runs against this XML. A key missing from it returns null, and that
        // entry is simply skipped.
        addPreferencesFromResource(R.xml.safebox_preferences);

        // The list divider comes from a theme attribute, so it follows the active theme.
        getListView().setDivider(
                resolveAttributeDrawable(R.attr.ListDivider));

        // Stored before any lookup, because refreshLastBackupTime reads this field later in
        // onCreate.
        preferenceScreen = getPreferenceScreen();

        IconPreferenceScreen pref = (IconPreferenceScreen) preferenceScreen
                .findPreference("app_version");

        if (pref != null)
        {
            pref.setIcon(resolveAttributeDrawable(R.attr.actionInfoDrawable));

            PackageInfo packageInfo = null;

            // If package info can't be read, the exception is logged and the summary stays unset,
            // but the click listener below is still attached.
            try {
                packageInfo = getPackageManager().getPackageInfo(
                        getPackageName(), 0);

                // The summary has the form "<version label> <versionName>  (DB v<n>) [<build
                // info>]", joining app, database and build details.
                pref.setSummary(getString(R.string.version) + " "
                                + packageInfo.versionName + "  (DB v"
                                + SafeboxDatabase.getLatestVersion() + ")"
                                + " [" + AppSettings.getBuildInfo() + "]"
                );

            } catch (Exception e) {
                AppLog.logThrowable(e);
            }

            pref.setOnPreferenceClickListener(new AboutPreferenceClickListener(this));
        }

        pref = (IconPreferenceScreen) preferenceScreen
                .findPreference("send_email_to_author");

        if (pref != null)
        {
            pref.setIcon(resolveAttributeId(R.attr.actionMailDrawable));

            pref.setOnPreferenceClickListener(new WriteToAuthorClickListener(this));
        }

        pref = (IconPreferenceScreen) preferenceScreen.findPreference("faq");

        if (pref != null)
        {
            pref.setIcon(resolveAttributeId(R.attr.actionQuestionBalloonDrawable));

            pref.setOnPreferenceClickListener(new FaqClickListener(this));
        }

        pref = (IconPreferenceScreen) preferenceScreen
                .findPreference("follow_social");

        if (pref != null)
        {
            pref.setIcon(resolveAttributeId(R.attr.actionFollowDrawable));

            pref.setOnPreferenceClickListener(new SocialClickListener(this));
        }

        pref = (IconPreferenceScreen) preferenceScreen
                .findPreference("settings");

        if (pref != null)
        {
            pref.setIcon(resolveAttributeId(R.attr.actionSettingsDrawable));

            pref.setOnPreferenceClickListener(new SettingsClickListener(this));
        }

        pref = (IconPreferenceScreen) preferenceScreen
                .findPreference("import_from_other_apps");

        if (pref != null)
        {
            pref.setIcon(resolveAttributeDrawable(R.attr.actionImportDrawable));

            pref.setOnPreferenceClickListener(new ImportClickListener(this));
        }

        pref = (IconPreferenceScreen) preferenceScreen
                .findPreference("external_export");

        if (pref != null)
        {
            pref.setIcon(resolveAttributeDrawable(R.attr.actionExportDrawable));

            pref.setOnPreferenceClickListener(new ExportClickListener(this));
        }

        pref = (IconPreferenceScreen) preferenceScreen
                .findPreference("change_password");

        if (pref != null)
        {
            // Unlike most entries, which pass the attribute's resource id or a resolved Drawable
            // straight to setIcon, this one turns the id into a Drawable itself.
            pref.setIcon(getResources().getDrawable(resolveAttributeId(R.attr.actionKeyDrawable)));

            pref.setOnPreferenceClickListener(new ChangePasswordClickListener(this));
        }

        pref = (IconPreferenceScreen) preferenceScreen
                .findPreference("create_backup");

        if (pref != null)
        {
            pref.setIcon(resolveAttributeId(R.attr.actionSaveDrawable));

            pref.setOnPreferenceClickListener(new BackupClickListener(this));
        }

        pref = (IconPreferenceScreen) preferenceScreen
                .findPreference("restore_backup");

        if (pref != null)
        {
            pref.setIcon(resolveAttributeId(R.attr.actionDownloadDrawable));

            pref.setOnPreferenceClickListener(new BackupPreferenceClickListener(this));
        }

        pref = (IconPreferenceScreen) preferenceScreen
                .findPreference("reset_database");

        if (pref != null)
        {
            pref.setIcon(resolveAttributeDrawable(R.attr.actionDatabaseDeleteDrawable));

            pref.setOnPreferenceClickListener(new ResetDbPreferenceClickListener(this));
        }

        PreferenceScreen ps = (PreferenceScreen) preferenceScreen
                .findPreference("path_to_database");

        if (ps != null)
        {
            // Summaries of the two path entries show the current database and backup directories
            // from AppSettings.
            ps.setSummary(AppSettings.getDbDir().toString());
        }

        ps = (PreferenceScreen) preferenceScreen
                .findPreference("path_to_backup");

        if (ps != null)
        {
            ps.setSummary(AppSettings.getBackupDir().toString());

            // Runs here so the backup date appears as soon as the screen is built, not only after
            // a backup returns.
            refreshLastBackupTime();

            ps.setOnPreferenceClickListener(new ExportPreferenceClickListener(this));
        }

        pref = (IconPreferenceScreen) preferenceScreen
                .findPreference("create_thumbnails");

        if (pref != null)
        {
            pref.setIcon(resolveAttributeId(R.attr.actionImageCropDrawable));

            pref.setOnPreferenceClickListener(new ThumbnailClickListener(this));
        }

        pref = (IconPreferenceScreen) preferenceScreen.findPreference("create_nfc_key");

    	if (pref != null)
        {
            pref.setIcon(resolveAttributeId(R.attr.actionNfcDrawable));

            // Below Jelly Bean the entry is disabled with an explanation. Otherwise its behaviour
            // depends on the NFC adapter, which is checked only once, here in onCreate.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) 
            {
                pref.setEnabled(false);
                pref.setSummary(R.string.not_available_on_this_android_version);
            } else 
            {
                NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(this);

                if (nfcAdapter != null)
                {
                    // With NFC switched off, tapping opens wireless settings instead of writing a
                    // key. The listener is not swapped if the user later enables NFC, until the
                    // activity is created again.
                    if (!nfcAdapter.isEnabled())
                    {
                        pref.setSummary(R.string.nfc_disabled);
                        
                        pref.setOnPreferenceClickListener(new WirelessSettingsClickListener(this));
                    } else
                    {
                        pref.setOnPreferenceClickListener(new NfcWriteClickListener(this));
                    }
                } else 
                {
                    // getDefaultAdapter returns null on a device without NFC, so the entry is
                    // disabled with a notice.
                    pref.setEnabled(false);
                    pref.setSummary(R.string.no_nfc);
                }
            }

        }

        pref = (IconPreferenceScreen) preferenceScreen
                .findPreference("send_bug_report");

        if (pref != null)
        {
            pref.setIcon(resolveAttributeId(R.attr.actionMailDrawable));

            pref.setOnPreferenceClickListener(new SendBugReportClickListener(this));
        }
    }

    @Override
    protected void onDestroy()
    {
        AppLog.logInfo(TAG + ".onDestroy()", Log.INFO);

        // Drops any lock still pending from onPause once the screen is gone.
        DelayLocker.cancel(this);

        super.onDestroy();
    }

    @Override
    protected void onPause()
    {
        // The delayed lock starts whenever this screen leaves the foreground unless lockSuppressed
        // is set.
        if (!lockSuppressed) {
            DelayLocker.start(this);
        }

        if (AppSettings.isAnimationEnabled()) {
            overridePendingTransition(R.anim.zoomout_slidefromup, R.anim.zoomout_slidetobottom);
        }

        super.onPause();
    }

    @Override
    protected void onResume()
    {
        // Cancels any lock scheduled by the last onPause before AppSettings handles the resume.
        DelayLocker.cancel(this);

        AppSettings.onActivityResume(this);

        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        AppLog.logInfo(TAG + ".onSaveInstanceState()", Log.INFO);

        // AppSettings writes its state into the bundle before the framework saves the preference
        // views.
        AppSettings.saveState(outState);

        super.onSaveInstanceState(outState);
    }
}
