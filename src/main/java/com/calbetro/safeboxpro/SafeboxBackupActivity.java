/*
 * Runs backup creation or restore, chosen by the integer "mode" extra; any other mode finishes the
 * activity at once. Create mode opens a FileSelector for the save location, and showFilenameDialog
 * proposes a file name. Restore mode opens a FileSelector limited to backup files. backupFinished
 * turns BackupTask's result into an error or success popup, each with its own dismiss listener. As
 * on the other screens, onPause starts DelayLocker and onResume and onDestroy cancel it.
 */
package com.calbetro.safeboxpro;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.calbetro.safeboxpro.chooser.AppDialog;
import com.calbetro.safeboxpro.chooser.FileSelector;
import com.calbetro.safeboxpro.tasks.BackupTask;
import com.calbetro.safeboxpro.utils.AppLog;
import com.calbetro.safeboxpro.utils.AppSettings;
import com.calbetro.safeboxpro.utils.DelayLocker;
import com.calbetro.safeboxpro.utils.SafeboxAbstractActivity;
import com.calbetro.safeboxpro.utils.SafeboxDatabase;
import com.calbetro.utils.Popuper;
import com.calbetro.utils.SafHelper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * This class draws ability to create safeboxbackup files
 * and restore data from previously created safeboxbackup files.
 *
 * Backup files have non-standard "sbbp" filename extension.
 * Backup file name contains information about DB version.
 */
public class SafeboxBackupActivity extends SafeboxAbstractActivity {

    /**
     * Values of the "mode" extra read in onCreate; only MODE_CREATE and MODE_RESTORE are handled
     * here, and any other value finishes the activity.
     */
    public static final int MODE_CREATE = 1;
    public static final int MODE_RESTORE = 2;
    public static final int MODE_OPEN_DOCUMENT = 3;
    public static final int MODE_SELECT = 4;
    public static final int MODE_LIMIT = 5;

    public static final byte DEFAULT_FLAG = (byte) 0x01;

    public static final byte STATE_NONE = 0;
    public static final byte STATE_PENDING = 1;
    public static final byte STATE_RUNNING = 2;
    public static final byte STATE_DONE = 3;
    public static final byte STATE_FAILED = 4;

    private static final String TAG = "SafeboxBackupActivity";

    private int mode = 0;

    /**
     * Built with this activity at field initialisation; onActivityResult passes it the tree URI
     * returned by the document-tree request.
     */
    SafHelper storageHelper = new SafHelper(this);

    void backupFinished(int result, String outputFile) {
        AppLog.logInfo(TAG + ".backupFinished() result=" + result + " outFile=" + outputFile);

        // Any result code above RESULT_SUCCESS counts as failure; the generic unknown-error text
        // is replaced only for RESULT_NOT_FOUND.
        if (result > BackupTask.RESULT_SUCCESS) { // failed
            String report = getResources().getString(R.string.unknown_error);

            if (result == BackupTask.RESULT_NOT_FOUND) { // cannot create backup file
                // The message depends on the running API level: below 19, 19 to 20, or 21 and up,
                // and each variant takes the output path as its format argument. On API 20, for
                // example, the ge19l21 string is chosen.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) // API < 19
                    report = String.format(getResources().getString(R.string.cant_create_backup_file_l19), outputFile);
                else if (Build.VERSION_CODES.KITKAT <= Build.VERSION.SDK_INT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) // 19 <= API < 21
                    report = String.format(getResources().getString(R.string.cant_create_backup_file_ge19l21), outputFile);
                else // API >= 21
                    report = String.format(getResources().getString(R.string.cant_create_backup_file_ge21), outputFile);
            }

            Popuper.windowError(this, getResources().getString(R.string.backup_not_created), report, new CloseBackupOnDismiss(this));
        } else { // completed
            // The success text adds the path and the file's size as read from disk, formatted by
            // AppSettings.formatSize.
            Popuper.windowInfo(
                    this,
                    getResources().getString(R.string.backup_completed),
                    getResources().getString(R.string.backup_file_created) + ":\n" + outputFile + " (" + AppSettings.formatSize(new File(outputFile).length()) + ")",
                    new FinishBackupSuccessOnDismiss(this));
        }
    }

    void showFilenameDialog(final File current, final boolean openDocumentApi) {
        // The US locale keeps the digits in ASCII, and the date is taken in the device's default
        // time zone.
        SimpleDateFormat datef = new SimpleDateFormat("yyyyMMdd", Locale.US);
        datef.setTimeZone(TimeZone.getDefault());

        final AppDialog dialog = new AppDialog(getContext(), resolveAttributeId(R.attr.actionSaveDrawable), new BackupCancelListener(this));
        dialog.setTitle(R.string.backup_filename);
        dialog.setMessageText((String) null);
        // The proposed name is "Safebox", the date, "-DBv", the latest database version and
        // ".sbbp2"; for database version 5, for example, it ends in "-DBv5.sbbp2". The user can
        // edit it.
        dialog.setInputText("Safebox" + datef.format(new Date()) + "-DBv" + SafeboxDatabase.getLatestVersion() + ".sbbp2");
        // OK passes the chosen folder, the dialog and the openDocumentApi flag to
        // BackupConfirmAction; Cancel goes to CloseBackupAction.
        dialog.setButton1Content(resolveAttributeId(R.attr.actionOkDrawable), R.string.ok, new BackupConfirmAction(this, current, dialog, openDocumentApi));
        dialog.setButton2Content(resolveAttributeId(R.attr.actionCancelDrawable), R.string.cancel, new CloseBackupAction(this));
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        AppLog.logInfo(TAG + ".onActivityResult() requestCode=" + requestCode + " resultCode=" + resultCode);
        // Only a successful document-tree pick is forwarded; cancelled picks and other request
        // codes are ignored.
        if (resultCode == RESULT_OK && requestCode == SafHelper.REQUERT_OPEN_DOCUMENT_TREE) {
            storageHelper.onActivityResult(intent.getData());
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AppLog.logInfo(TAG + ".onConfigurationChanged()");

        AppSettings.applyConfiguration(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (AppSettings.isAnimationEnabled())
            overridePendingTransition(R.anim.zoomin_slidefromright, R.anim.zoomin_slidetoleft);

        AppSettings.initActivity(this, savedInstanceState);

        setContentView(R.layout.backup);

        // A missing extra defaults to 0, which matches no mode and leads to finish().
        mode = getIntent().getIntExtra("mode", 0);

        AppLog.logInfo(TAG + ".onCreate() mMode=" + mode, Log.INFO);

        if (mode == MODE_CREATE) {
            TextView banner = (TextView) findViewById(R.id.topbar_title);
            banner.setText(R.string.backup_creation);

            new FileSelector(this, getString(R.string.where_to_save_backup), new BackupFileSelectListener(this), AppSettings.getBackupDir());
        } else if (mode == MODE_RESTORE) {
            TextView banner = (TextView) findViewById(R.id.topbar_title);
            banner.setText(R.string.restore_backup);

            // The regex limits the list to names ending in .sbbp or .sbbp2.
            new FileSelector(this, getString(R.string.restore_backup_from_where), new RestoreFileSelectListener(this), AppSettings.getBackupDir(), ".+\\.(sbbp|sbbp2)$");
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        AppLog.logInfo(TAG + ".onDestroy()");

        DelayLocker.cancel(this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Unlike SafeboxAbout, this screen starts the lock timer on every pause.
        DelayLocker.start(this);

        if (AppSettings.isAnimationEnabled())
            overridePendingTransition(R.anim.zoomout_slidefromleft, R.anim.zoomout_slidetoright);

        super.onPause();
    }

    @Override
    protected void onResume() {
        DelayLocker.cancel(this);
        AppSettings.onActivityResume(this);
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        AppLog.logInfo(TAG + ".onSaveInstanceState()");

        AppSettings.saveState(outState);
        super.onSaveInstanceState(outState);
    }
}
