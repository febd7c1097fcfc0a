/*
 * Runs the first-start screen for picking or creating the app's database folder. With the boolean
 * extra "find" set, doFind scans the folders from AppSettings.findDbFiles in the background and
 * hands results and the result layouts to DbSearchListener; otherwise doCreate asks a content
 * provider for an existing database path, falls back to the default location, and wires each
 * button to a listener class that receives this activity and, for three of them, the app-directory
 * text field. doImport shows the free space an import needs before ImportPromptDismissListener
 * continues. When animation is enabled, zoom-and-slide transitions are applied on create and
 * pause, and DelayLocker is cancelled on resume and destroy.
 */
package com.calbetro.safeboxpro;

import android.content.Context;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.calbetro.safeboxpro.chooser.PopupMenu;
import com.calbetro.safeboxpro.tasks.ScanFoldersAsyncTask;
import com.calbetro.safeboxpro.utils.AppLog;
import com.calbetro.safeboxpro.utils.AppSettings;
import com.calbetro.safeboxpro.utils.DelayLocker;
import com.calbetro.safeboxpro.utils.SafeboxAbstractActivity;
import com.calbetro.safeboxpro.utils.SafeboxDatabase;
import com.calbetro.safeboxpro.widgets.TextView;
import com.calbetro.utils.Popuper;

import java.io.File;
import java.util.List;

public class SafeboxNewDBActivity extends SafeboxAbstractActivity {

    private static final String TAG = "SafeboxNewDB";
    /**
     * Queried in doCreate; column 1 of the first row is read as the database folder path.
     */
    public static final Uri DB_PROVIDER_URI = Uri.parse("content://com.calbetro.safebox.provider/dbpath");

    /**
     * Level values passed as the second argument of AppLog.logInfo; the lifecycle and provider
     * messages here use LEVEL_HIGH.
     */
    private static final int LEVEL_LOW = 1;
    private static final int LEVEL_MEDIUM = 2;
    private static final int LEVEL_HIGH = 4;
    /**
     * Set to this activity in onCreate and used for the scanner task and the import popup.
     */
    Context context = null;

    LinearLayout basicLayout;
    private LinearLayout basicImportLayout;
    LinearLayout enhancedLayout;

    ImageButton menuButton;
    /**
     * Holds a database folder only when both it and its database file exist, otherwise null; this
     * decides whether the import row is shown.
     */
    File dbFile = null;
    PopupMenu dbSetup = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;

        if (AppSettings.isAnimationEnabled()) {
            this.overridePendingTransition(R.anim.zoomin_slidefromright, R.anim.zoomin_slidetoleft);
        }
        AppSettings.initActivity(this, savedInstanceState);
        AppLog.logInfo("SafeboxNewDB.onCreate()");

        // The extra defaults to false, so a plain launch goes to the create screen.
        if (this.getIntent().getBooleanExtra("find", false)) {
            doFind();
        } else {
            doCreate();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AppLog.logInfo("SafeboxNewDB.onConfigurationChanged()");

        AppSettings.applyConfiguration(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        AppLog.logInfo("SafeboxNewDB.onSaveInstanceState()", LEVEL_HIGH);
        AppSettings.saveState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        AppLog.logInfo("SafeboxNewDB.onResume()", LEVEL_HIGH);
        DelayLocker.cancel(this);
        AppSettings.onActivityResume(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        AppLog.logInfo("SafeboxNewDB.onPause()", LEVEL_HIGH);
        if (AppSettings.isAnimationEnabled()) {
            this.overridePendingTransition(R.anim.zoomout_slidefromleft, R.anim.zoomout_slidetoright);
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        AppLog.logInfo("SafeboxNewDB.onDestroy()", LEVEL_HIGH);
        DelayLocker.cancel(this);
        super.onDestroy();
    }

    private void doCreate() {
        AppLog.logInfo("SafeboxNewDB.doCreate()");

        this.setContentView(R.layout.safebox_newdb);

        // find free app db
        Cursor c = getContentResolver().query(DB_PROVIDER_URI, null, null, null, null);
        // A null cursor is skipped, and the cursor is closed whether or not it has a row.
        if (c != null) {
            if (c.moveToFirst()) {
                dbFile = AppSettings.pathToFile(c.getString(1));
                c.close();
                AppLog.logInfo("SafeboxNewDB.onCreate() got path from free app provider: " + dbFile.toString(), LEVEL_HIGH);
            } else {
                c.close();
            }
        }

        // Without a provider result the default folder is tried instead.
        if (dbFile == null) {
            dbFile = AppSettings.getDefaultDbFile();
        }
        // Both the folder and the database file derived from it must exist; a provider path to a
        // folder without a database is discarded as if nothing were found.
        if (!dbFile.exists() || !AppSettings.getDatabaseFile(dbFile).exists()) {
            dbFile = null;
        }
        if (dbFile != null) {
            AppLog.logInfo("SafeboxNewDB.onCreate() Found free app db " + dbFile.toString(), LEVEL_HIGH);
        }

        this.basicLayout = (LinearLayout) findViewById(R.id.basic_layout);
        this.basicImportLayout = (LinearLayout) findViewById(R.id.basic_import_layout);
        this.enhancedLayout = (LinearLayout) findViewById(R.id.enhanced_layout);

        // The basic choice is always shown and the enhanced options hidden; the import row is made
        // visible only when a database was found, otherwise it keeps its layout visibility.
        this.basicLayout.setVisibility(View.VISIBLE);
        if (dbFile != null) {
            this.basicImportLayout.setVisibility(View.VISIBLE);
        }
        this.enhancedLayout.setVisibility(View.GONE);

        this.menuButton = (ImageButton) findViewById(R.id.topbar_menu_button);
        this.menuButton.setOnClickListener(new HelpMenuClickListener(this));

        Button newButton = (Button) findViewById(R.id.first_run_enhanced_button);
        newButton.setOnClickListener(new NewDbClickListener(this));

        // Prefilled with the default app folder, and shared by the folder picker, the first-run Go
        // button and the enhanced New button, which read the same field.
        final EditText appDirectoryText = (EditText) findViewById(R.id.enhanced_create_app_dir_path_textview);
        appDirectoryText.setText(AppSettings.getDefaultAppDir().toString());
        appDirectoryText.setOnClickListener(new AppDirPickClickListener(this, appDirectoryText));

        Button go = (Button) findViewById(R.id.first_run_go_button);
        go.setOnClickListener(new FirstRunGoClickListener(this, appDirectoryText));

        Button newDb = (Button) findViewById(R.id.enhanced_new_button);
        newDb.setOnClickListener(new EnhancedNewClickListener(this, appDirectoryText));

        Button newButton2 = (Button) findViewById(R.id.enhanced_open_button);
        newButton2.setOnClickListener(new SelectAppDirClickListener(this));

        Button getfreeButton = (Button) findViewById(R.id.first_run_import_button);
        getfreeButton.setOnClickListener(new OpenDbClickListener(this));

        Button openButton = (Button) findViewById(R.id.enhanced_import_button);
        openButton.setOnClickListener(new SelectFreeAppDirClickListener(this));

        Button restoreButton = (Button) findViewById(R.id.enhanced_restore_backup_button);
        restoreButton.setOnClickListener(new RestoreClickListener(this));
    }

    private void doFind() {
        AppLog.logInfo("SafeboxNewDB.doFind()");
        this.setContentView(R.layout.safebox_finddb);

        final View infoLayout = findViewById(R.id.global_layout);
        infoLayout.setVisibility(View.GONE);
        final View oneDbfoundLayout = findViewById(R.id.one_db_found_layout);
        oneDbfoundLayout.setVisibility(View.GONE);
        final TextView folderPathText = (TextView) findViewById(R.id.db_folder_path);
        final View severalDbfoundLayout = findViewById(R.id.several_db_found_layout);
        severalDbfoundLayout.setVisibility(View.GONE);
        final ViewGroup folderPathLayout = (ViewGroup) findViewById(R.id.db_folder_path_layout);

        // With an empty list no scan starts and all three result layouts stay hidden.
        List<File> dbFiles = AppSettings.findDbFiles();
        if (dbFiles.size() > 0) {
            AppLog.logInfo("SafeboxNewDB.doFind() start scanning for DB");
            ScanFoldersAsyncTask scannerTask = new ScanFoldersAsyncTask(this.context,
                    dbFiles.toArray(new File[dbFiles.size()]), new DbSearchListener(this, folderPathText, infoLayout,
                            oneDbfoundLayout, folderPathLayout, severalDbfoundLayout));
            // The regular expression accepts strings ending in DB/safeboxpro.db with at least one
            // character before DB, for example a path ending in Safebox/DB/safeboxpro.db; the dot
            // before db is escaped, so a name like safeboxproXdb does not match.
            scannerTask.setFileFilter(".+DB\\/safeboxpro\\.db$");
            scannerTask.execute();
        }
    }

    /**
     * @param selectedDbFile
     */
    void doImport(final File selectedDbFile) {
        // The size shown is dbSize divided by 1024 and truncated by the long cast, so 1536 is
        // reported as 1 and anything below 1024 as 0.
        final long dbSize = SafeboxDatabase.calcDbSize(AppSettings.getDatabaseFile(selectedDbFile));
        AppLog.logInfo("SafeboxNewDB.DoImport() dbSize=" + dbSize);
        Popuper.windowInfo(this.context,
                String.format(getString(R.string.you_need_free_space_for_import), (long) (dbSize / 1024.0)),
                new ImportPromptDismissListener(this, selectedDbFile));
    }

}
