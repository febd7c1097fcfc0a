/*
 * Shows the details of one stored file and runs actions on it: viewing it in the app or in another
 * app, editing, restoring to a chosen directory, sharing, and toggling its favourite state. The
 * "action" intent extra picks one of two modes. ACTION_NONE shows the full detail layout with
 * top-bar buttons. Any other value shows the welcome layout, starts that action on first creation,
 * and most exit paths then call finish(). Viewing in another app and sharing first decrypt into
 * the app temp directory with FileRestoreTask, and tempFile plus lastModifiedAtView let
 * checkForFileModifiedAfterView spot changes and re-encrypt them. Dialogs and tasks report back
 * through small listener and callback classes that are handed this activity and call its
 * package-private methods.
 */
package com.calbetro.safeboxpro;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbetro.safeboxpro.chooser.ActivityChooser;
import com.calbetro.safeboxpro.chooser.AppDialog;
import com.calbetro.safeboxpro.chooser.FileSelector;
import com.calbetro.safeboxpro.chooser.PopupMenu;
import com.calbetro.safeboxpro.tasks.DestroyFileTask;
import com.calbetro.safeboxpro.tasks.EncryptFileTask;
import com.calbetro.safeboxpro.tasks.FileRestoreTask;
import com.calbetro.safeboxpro.utils.AppLog;
import com.calbetro.safeboxpro.utils.AppSettings;
import com.calbetro.safeboxpro.utils.BackButtonLogic;
import com.calbetro.safeboxpro.utils.DelayLocker;
import com.calbetro.safeboxpro.utils.SafeboxAbstractActivity;
import com.calbetro.safeboxpro.utils.SafeboxFile;
import com.calbetro.safeboxpro.utils.SafeboxFolder;
import com.calbetro.safeboxpro.utils.SafeboxIcon;
import com.calbetro.safeboxpro.widgets.CheckBox;
import com.calbetro.utils.SafHelper;
import com.calbetro.utils.Vibro;

import java.io.File;
import java.util.Date;

/**
 * Implements View.OnClickListener so the menu, view and edit buttons of the top bar all route to
 * onClick, which switches on the clicked view's id.
 */
public class SafeboxFileViewActivity extends SafeboxAbstractActivity implements View.OnClickListener {
    private static final String TAG = "SafeboxFileViewActivity";

    /**
     * Read from the "action" extra in onCreate; every value above ACTION_NONE selects
     * single-action mode, which is why many branches test action > ACTION_NONE before calling
     * finish().
     */
    public static final int ACTION_NONE = 0;
    public static final int ACTION_VIEW = 1;
    public static final int ACTION_VIEW_INTERNAL = 2;
    public static final int ACTION_VIEW_EXTERNAL = 3;
    public static final int ACTION_SHARE = 4;
    public static final int ACTION_RESTORE = 5;
    private static final int STATE_ONE = 1;
    private static final int STATE_TWO = 2;
    private static final int STATE_THREE = 3;
    /**
     * Key under which onSaveInstanceState stores the temp copy's absolute path, so onCreate can
     * rebuild tempFile after the activity is recreated.
     */
    private static final String TEMP_FILE_KEY = "tempFile";
    private static final String WAKEUP_KEY = "wakeup";
    /**
     * Request codes used with startActivityForResult and matched in onActivityResult; being
     * package-private, they are visible to the callback classes in this package.
     */
    static final int REQUEST_EDIT_FILE = 1;
    static final int REQUEST_EXTERNAL_VIEW = 2;
    static final int REQUEST_INTERNAL_VIEW = 3;
    static final int REQUEST_SHARE = 4;

    /**
     * Only created in ACTION_NONE mode and null otherwise, so destroyTempFilesAndMaybeFinish and
     * onBackPressed check action before they touch it.
     */
    BackButtonLogic backController;
    /**
     * Record currently shown; set by showFile, or in single-action mode by onCreate only when a
     * fileRId extra is present.
     */
    SafeboxFile file;
    int fileType;
    /**
     * Compared with tempFile.lastModified() in checkForFileModifiedAfterView; a different value is
     * taken to mean the temp copy was written to after viewing began.
     */
    long lastModifiedAtView;
    private ImageButton menuButton;
    private ImageButton viewButton;
    private ImageButton editButton;
    int action = ACTION_NONE;
    boolean pendingFinish = false;
    /**
     * Decrypted copy in the temp directory, named after the record's original file name; null
     * until a viewing path creates it or onCreate restores it.
     */
    File tempFile = null;
    /**
     * When true, onCreate hides the menu, view and edit buttons, showFile leaves the details view
     * without a click listener, and the favourite star stays hidden.
     */
    private boolean inTrash = false;
    private String fileRId = null;
    /**
     * Ids restored or shared in bulk; onCreate falls back to a one-element array holding fileRId
     * when no "fileRIdArray" extra is given.
     */
    private String[] fileRIds = null;
    /**
     * While true, onPause skips DelayLocker.start; onActivityResult resets it to false on every
     * returning result.
     */
    boolean externalViewing = false;
    /**
     * onActivityResult forwards the document tree URI returned for
     * SafHelper.REQUERT_OPEN_DOCUMENT_TREE to this helper.
     */
    SafHelper safHelper = new SafHelper(this);


    /**
     * Item ids 1 to 3 are what FileViewOptionCallback receives; only the label of item 1 changes,
     * depending on whether the record is already a favourite.
     */
    private void showPopupMenu() {
        PopupMenu popupMenu = new PopupMenu(this,
                R.layout.safebox_popupmenu,
                R.layout.safebox_popupmenu_item,
                new FileViewOptionCallback(this));
        if (file.isFavourite()) {
            popupMenu.addItemFromResource(R.string.from_favourites, resolveAttributeId(R.attr.actionStarDrawable), 1);
        } else {
            popupMenu.addItemFromResource(R.string.to_favourites, resolveAttributeId(R.attr.actionStarDrawable), 1);
        }
        popupMenu.addItemFromResource(R.string.restore, resolveAttributeId(R.attr.actionUploadDrawable), 2);
        popupMenu.addItemFromResource(R.string.send, resolveAttributeId(R.attr.actionShareDrawable), 3);
        popupMenu.show(menuButton);
    }

    /**
     * Builds the record list, either just the shown file or a lookup of every id in fileRIds
     * (three ids give three records), and hands it to restoreFilesInBackground with
     * FileViewRestoreCallback.
     */
    final void restoreFiles(File destionationDir, boolean currentFileOnly, boolean usingSaf) {
        AppLog.logInfo("SafeboxFileViewActivity.restoreFiles()");
        SafeboxFile[] files;
        if (!currentFileOnly) {
            files = new SafeboxFile[fileRIds.length];
            for (int i = 0; i < fileRIds.length; i++) {
                files[i] = SafeboxFile.getFile(fileRIds[i]);
            }
        } else {
            files = new SafeboxFile[]{file};
        }
        restoreFilesInBackground(destionationDir, files, usingSaf, new FileViewRestoreCallback(this));
    }

    /**
     * Reloads the record by id and refills every detail view from it; onCreate calls it, and so
     * does onActivityResult after an edit or an internal view returns RESULT_OK, so the screen
     * shows fresh data.
     */
    void showFile(String fileRId) {
        file = SafeboxFile.getFile(fileRId);
        fileType = SafeboxFile.getMimeCategory(file.getMimeType());
        AppLog.logInfo("SafeboxFileViewActivity.showFile(): fileRId=" + file.getFileRId());
        findViewById(R.id.footer_file_totals).setVisibility(AppSettings.isHideCardTotals() ? View.GONE : View.VISIBLE);
        findViewById(R.id.topbar_view_button).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.file_title)).setText(file.getTitle());
        ((TextView) findViewById(R.id.file_description)).setText(file.getDescription());
        ((TextView) findViewById(R.id.file_name)).setText(file.getFileName());
        ((TextView) findViewById(R.id.file_mimetype)).setText(file.getMimeType());
        ((TextView) findViewById(R.id.file_size)).setText(String.format(getString(R.string.file_sizes_n), AppSettings.formatSize(file.getFileSize()), file.getFileSize()));
        ((TextView) findViewById(R.id.file_time)).setText(AppSettings.formatDate(new Date(file.getFileTime()), true));
        TextView fileResolution = (TextView) findViewById(R.id.file_resolution);
        TextView fileEncoding = (TextView) findViewById(R.id.file_encoding);
        ImageView fileTypeIcon = (ImageView) findViewById(R.id.file_type_icon);
        // String.matches needs the whole MIME type to fit, so "^image/.*" accepts any type that
        // begins with "image/", such as "image/png".
        if (file.getMimeType().matches("^image/.*")) {
            fileResolution.setVisibility(View.VISIBLE);
            fileResolution.setText(file.getResolutionText());
            // The thumbnail is read by UUID only when its file exists; otherwise the icon view
            // keeps what the layout gives it.
            if (file.getThumbFile().exists()) {
                SafeboxIcon.setIconBytes(fileTypeIcon, SafeboxIcon.readThumbnailByUuid(file.getFileUuid()));
            }
        } else if (file.getMimeType().matches("^text/.*")) {
            fileEncoding.setVisibility(View.VISIBLE);
            fileEncoding.setText(file.getEncoding());
        } else {
            fileTypeIcon.setImageResource(SafeboxFile.getMimeIcon(file.getMimeType()));
            fileResolution.setVisibility(View.GONE);
        }
        View detailsView = findViewById(R.id.file_details_view);
        // Trashed files get no click listener here, so tapping the details cannot open a viewer
        // for them.
        if (!inTrash) {
            detailsView.setOnClickListener(new FileViewChooseViewerClickListener(this));
        }
        SafeboxIcon.showIcon((ImageView) findViewById(R.id.file_icon), file.getIconRId(), file.getFileUuid());
        ((TextView) findViewById(R.id.file_created)).setText(AppSettings.formatDate(new Date(file.getCreatedTime()), true));
        ((TextView) findViewById(R.id.file_modified)).setText(AppSettings.formatDate(new Date(file.getModifiedTime()), true));
        ((TextView) findViewById(R.id.occupied_space)).setText(AppSettings.formatSize(file.getTotalSize()));
        updateFavouriteStar();
        if (inTrash) {
            findViewById(R.id.trash_can).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.trash_can).setVisibility(View.GONE);
        }
    }

    /**
     * When the temp directory has any entry, a DestroyFileTask removes them all and
     * FileViewCloseCallback receives the finish flag to act on afterwards; otherwise the activity
     * finishes here right away if asked. File.list() returns null for a directory that is missing
     * or unreadable, which the first check covers.
     */
    void destroyTempFilesAndMaybeFinish(boolean finish) {
        AppLog.logInfo("SafeboxFileViewActivity.destroyTempFileAndMaybeFinish(): finish=" + finish);
        if (AppSettings.getTempDir().list() != null && AppSettings.getTempDir().list().length > 0) {
            DestroyFileTask destroyTask = new DestroyFileTask(getContext(),
                    R.string.destroying_in_progress,
                    AppSettings.getTempDir(),
                    AppSettings.getTempDir().list(),
                    false,
                    new FileViewCloseCallback(this, finish));
            destroyTask.execute();
        } else {
            if (finish) {
                // Single-action mode closes directly with finish(); normal mode lets
                // BackButtonLogic close the screen.
                if (action > ACTION_NONE) {
                    finish();
                } else {
                    backController.finish();
                }
            }
        }
    }

    /**
     * Three outcomes: the temp copy changed, so it is re-encrypted and FileViewRenameCallback
     * takes over; it is unchanged, so the temp files are destroyed, finishing only in
     * single-action mode; or there is no temp copy, so the activity just finishes in single-action
     * mode.
     */
    final void checkForFileModifiedAfterView() {
        AppLog.logInfo("SafeboxFileViewActivity.checkForFileMidifiedAfterView()");
        if (tempFile != null) {
            if (tempFile.lastModified() != lastModifiedAtView) {
                AppLog.logInfo("SafeboxFileViewActivity.onActivityResult() file was modified");
                // Named by the record's UUID rather than its file name, so the encrypted output
                // cannot collide with tempFile in the same directory.
                File outputFile = new File(AppSettings.getTempDir(), file.getFileUuid().toString());
                (new EncryptFileTask(this, tempFile, outputFile,
                        new FileViewRenameCallback(this, outputFile))).execute();
            } else {
                destroyTempFilesAndMaybeFinish(action > ACTION_NONE);
            }
        } else {
            if (action > ACTION_NONE) {
                finish();
            }
        }
    }

    /**
     * With security alerts on, a confirmation comes first and its Yes listener gets
     * currentFileOnly; with them off, the directory picker opens straight away.
     */
    void showRestoreSecurityDialog(final boolean currentFileOnly) {
        AppLog.logInfo("SafeboxFileViewActivity.restoreFileSecurityDialog()");
        if (AppSettings.isSecurityAlertEnabled()) {
            AppDialog dialog = new AppDialog(getContext(),
                    resolveAttributeId(R.attr.actionQuestionRedDrawable),
                    new FileViewRetryCancelListener(this));
            dialog.setTitle(R.string.restore_files);
            dialog.setMessageRes(R.string.restore_files_question);
            dialog.setButton1Content(null,
                    R.string.yes,
                    new FileViewToggleListener(this,
                            currentFileOnly));
            dialog.setButton2Content(null,
                    R.string.no,
                    new FileViewRetryListener(this));
            dialog.show();
        } else {
            showRestorePathDialog(currentFileOnly);
        }
    }

    final void updateFavouriteStar() {
        ImageView s = (ImageView) findViewById(R.id.farourite_star);
        if (file.isFavourite() && !inTrash) {
            s.setVisibility(View.VISIBLE);
        } else {
            s.setVisibility(View.GONE);
        }
    }

    /**
     * FileViewSaveCallback gets the chosen directory together with currentFileOnly, which decides
     * whether restoreFiles takes one record or all of fileRIds.
     */
    final void showRestorePathDialog(final boolean currentFileOnly) {
        AppLog.logInfo("SafeboxFileViewActivity.restoreFilePathNameDialog()");
        new FileSelector(getContext(),
                getResources().getString(R.string.select_directory),
                new FileViewSaveCallback(this, currentFileOnly),
                null);
    }

    /**
     * Same gating as the restore path: a Yes/No confirmation when security alerts are on,
     * otherwise shareFiles runs directly.
     */
    final void showShareSecurityDialog() {
        AppLog.logInfo("SafeboxFileViewActivity.shareFilesSecurityDialog()");
        if (AppSettings.isSecurityAlertEnabled()) {
            AppDialog dialog = new AppDialog(getContext(),
                    resolveAttributeId(R.attr.actionQuestionRedDrawable),
                    new FileViewCancelListener(this));
            dialog.setTitle(R.string.send);
            dialog.setMessageRes(R.string.send_files_question);
            dialog.setButton1Content(null,
                    R.string.yes,
                    new FileViewPressListener(this));
            dialog.setButton2Content(null,
                    R.string.no,
                    new FileViewRetryPressListener(this));
            dialog.show();
        } else {
            shareFiles();
        }
    }

    /**
     * Always shares every id in fileRIds, not only the shown record, by decrypting them into the
     * temp directory with SAF off; FileShareCallback then receives the records and that directory.
     */
    final void shareFiles() {
        AppLog.logInfo("SafeboxFileViewActivity.shareFiles()");
        SafeboxFile[] files = new SafeboxFile[fileRIds.length];
        for (int i = 0; i < fileRIds.length; i++) {
            files[i] = SafeboxFile.getFile(fileRIds[i]);
        }
        File destinationDir = AppSettings.getTempDir();
        restoreFilesInBackground(destinationDir, files, false,
                new FileShareCallback(this, files, destinationDir));
    }

    /**
     * Restricted installs get the license dialog; otherwise the edit screen opens, and a RESULT_OK
     * from it makes onActivityResult redraw the details.
     */
    private void startEditFile() {
        if (AppSettings.isRestricted()) {
            SafeboxActivity.showNoLicenseDialog(getContext());
        } else {
            startActivityForResult(new Intent(getContext(), SafeboxFileEditActivity.class).putExtra("fileRId", file.getFileRId()), REQUEST_EDIT_FILE);
        }
    }

    final void chooseViewer() {
        // file type 1 is text, 2 is image; both have an internal viewer
        if (fileType == 1 || fileType == 2) {
            // Starts at 0, so an unset preference falls through to the default branch and the user
            // is asked which viewer to use.
            int prefViewer = 0;
            if (fileType == 2) {
                prefViewer = AppSettings.getImageViewer();
            }
            if (fileType == 1) {
                prefViewer = AppSettings.getTextViewer();
            }
            // Preference 1 opens the internal viewer and 2 the external one. For example, a text
            // file with getTextViewer() returning 0 shows the choice dialog, whose remember
            // checkbox goes to both button listeners.
            switch (prefViewer) {
                case 1:
                    openInternalViewer();
                    break;

                case 2:
                    openExternalViewer();
                    break;

                default:
                    AppDialog dialog = new AppDialog(getContext(), R.layout.which_viewer_use);
                    dialog.setCancelCallback(new ViewerChoiceCancelListener(this));
                    final CheckBox rememberCheckBox = (CheckBox) dialog.getContentView().findViewById(R.id.remember_checkbox);
                    dialog.getContentView().findViewById(R.id.internal_button).setOnClickListener(
                            new FileViewCheckOkListener(this, dialog, rememberCheckBox)
                    );
                    dialog.getContentView().findViewById(R.id.external_button).setOnClickListener(
                            new FileViewCheckCancelListener(this, dialog, rememberCheckBox)
                    );
                    dialog.show();
                    break;
            }
        } else {
            openExternalViewer();
        }
    }

    /**
     * Image records go to the image viewer and text records to the text editor, both with
     * REQUEST_INTERNAL_VIEW; for any other fileType no activity is started.
     */
    final void openInternalViewer() {
        if (fileType == 2) {
            Intent intent = new Intent(getContext(), SafeboxImageviewerActivity.class);
            intent.putExtra("fileRId", file.getFileRId());
            startActivityForResult(intent, REQUEST_INTERNAL_VIEW);
        }
        if (fileType == 1) {
            Intent intent = new Intent(getContext(), SafeboxTexteditorActivity.class);
            intent.putExtra("fileRId", file.getFileRId());
            startActivityForResult(intent, REQUEST_INTERNAL_VIEW);
        }
    }

    /**
     * Gates prepareTempFileForViewing behind a Yes/No warning when security alerts are on; its
     * listeners handle the answer.
     */
    final void openExternalViewer() {
        if (AppSettings.isSecurityAlertEnabled()) {
            AppDialog dialog = new AppDialog(getContext(),
                    resolveAttributeId(R.attr.actionQuestionRedDrawable),
                    new ExternalViewCancelListener(this));
            dialog.setTitle(R.string.view_file);
            dialog.setMessageRes(R.string.external_view_file_question);
            dialog.setButton1Content(null,
                    R.string.yes,
                    new FileViewActionListener(this));
            dialog.setButton2Content(null,
                    R.string.no,
                    new ExternalViewNoListener(this));
            dialog.show();
        } else {
            prepareTempFileForViewing();
        }
    }

    /**
     * Deletes a temp copy left by an earlier view before decrypting the record again into
     * tempFile. The task gets an explicit target file and no directory, and FileViewLoadCallback
     * continues once it is done.
     */
    final void prepareTempFileForViewing() {
        if (tempFile != null && tempFile.exists()) {
            tempFile.delete();
        }
        tempFile = new File(AppSettings.getTempDir(), file.getFileName());
        FileRestoreTask restoreTask = new FileRestoreTask(
                getContext(),
                getResources().getString(R.string.tempfile_creation_for_external_view),
                new SafeboxFile[]{file},
                null,
                tempFile,
                false,
                new FileViewLoadCallback(this));
        restoreTask.execute();
    }

    final void launchExternalViewer() {
        new ActivityChooser(
                getContext(),
                Intent.ACTION_VIEW,
                Uri.fromFile(tempFile),
                file.getMimeType(),
                new FileViewIntentCallback(this));
    }

    /**
     * Shared by restoreFiles and shareFiles. It passes a destination directory and no target file,
     * which is the reverse of prepareTempFileForViewing, and wraps the caller's listener in
     * FileRestoreCallback.
     */
    public void restoreFilesInBackground(File destionationDir, SafeboxFile[] files, boolean usingSaf, IntResultListener listener) {
        AppLog.logInfo("SafeboxFileViewActivity.doMultiRestore()");

        FileRestoreTask multiRestoreTask = new FileRestoreTask(
                getContext(),
                getContext().getResources().getString(R.string.restore_in_progress),
                files,
                destionationDir,
                null,
                usingSaf,
                new FileRestoreCallback(this, listener));
        multiRestoreTask.execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        AppLog.logInfo("SafeboxFileViewActivity.onActivityResult() requestCode=" + requestCode + " resultCode=" + resultCode);
        // Reset before anything else, so the next onPause starts DelayLocker again once the other
        // app has returned.
        externalViewing = false;
        if (requestCode == REQUEST_EDIT_FILE && resultCode == RESULT_OK) {
            showFile(file.getFileRId());
            setResult(RESULT_OK);
        }
        if (requestCode == REQUEST_SHARE) {
            if (AppSettings.isSecurityAlertEnabled()) {
                AppDialog dialog = new AppDialog(getContext(), resolveAttributeId(R.attr.actionWarningDrawable), null);
                dialog.setTitle(R.string.warning);
                dialog.setMessageRes(R.string.destroy_dialog_after_share_message);
                dialog.setButton1Content(resolveAttributeId(R.attr.actionOkDrawable),
                        R.string.now,
                        new DestroyTempNowListener(this));
                dialog.setButton2Content(resolveAttributeId(R.attr.actionCancelDrawable),
                        R.string.defer,
                        new FileViewFinishListener(this));
                dialog.show();
            } else {
                if (action > ACTION_NONE) {
                    finish();
                }
            }
        }
        if (requestCode == REQUEST_EXTERNAL_VIEW) {
            AppDialog dialog = new AppDialog(getContext(), resolveAttributeId(R.attr.actionQuestionDrawable), null);
            dialog.setTitle(R.string.warning);
            dialog.setMessageRes(R.string.dialog_after_file_view_message);
            dialog.setButton1Content(resolveAttributeId(R.attr.actionOkDrawable),
                    R.string.yes,
                    new FileViewBackPressListener(this));
            dialog.setButton2Content(resolveAttributeId(R.attr.actionPlayDrawable),
                    R.string.once_more,
                    new FileViewLoadPressListener(this));
            dialog.show();
        }
        if (requestCode == REQUEST_INTERNAL_VIEW) {
            // Passes RESULT_OK on to the calling activity; in single-action mode the screen
            // closes, otherwise the details are reloaded.
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                if (action > ACTION_NONE) {
                    finish();
                } else {
                    showFile(file.getFileRId());
                }
            } else if (resultCode == RESULT_FIRST_USER) {
                openExternalViewer();
            } else {
                if (action > ACTION_NONE) {
                    finish();
                }
            }
        }
        if (resultCode == RESULT_OK && requestCode == SafHelper.REQUERT_OPEN_DOCUMENT_TREE) {
            safHelper.onActivityResult(data.getData());
        }
    }

    /**
     * Single-action mode destroys temp files and then finishes; normal mode hands the press to
     * BackButtonLogic, which only exists in that mode.
     */
    @Override
    public void onBackPressed() {
        if (action > ACTION_NONE) {
            destroyTempFilesAndMaybeFinish(true);
        } else {
            backController.onBackButtonPressed();
        }
    }

    @Override
    public void onClick(View view) {
        // Every click gives a short vibration, including clicks that reach the empty default
        // branch.
        Vibro.doShort(getContext());
        AppLog.logInfo("SafeboxFileViewActivity.onClick()");
        switch (view.getId()) {
            case R.id.topbar_menu_button:
                showPopupMenu();
                break;

            case R.id.topbar_edit_button:
                startEditFile();
                break;

            case R.id.topbar_view_button:
                chooseViewer();
                break;

            default:
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AppLog.logInfo("SafeboxFileViewActivity.onConfigurationChanged()");
        AppSettings.applyConfiguration(this);
    }

    /**
     * Reads the intent extras, restores a saved temp path, builds one of the two layouts, then
     * starts the requested action. The whole body sits in a try/catch that only logs, so any
     * failure leaves the activity open with whatever UI was already set up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        if (AppSettings.isAnimationEnabled()) {
            overridePendingTransition(R.anim.zoomin_slidefromright, R.anim.zoomin_slidetoleft);
        }

        AppSettings.initActivity(this, savedInstanceState);
        fileRId = getIntent().getStringExtra("fileRId");
        fileRIds = getIntent().getStringArrayExtra("fileRIdArray");
        if (fileRIds == null) {
            fileRIds = new String[]{fileRId};
        }
        action = getIntent().getIntExtra("action", ACTION_NONE);
        AppLog.logInfo("SafeboxFileViewActivity.onCreate(): fileRId=" + fileRId);
        if (savedInstanceState != null && savedInstanceState.getString(TEMP_FILE_KEY) != null) {
            tempFile = new File(savedInstanceState.getString(TEMP_FILE_KEY));
        }
        try {
            if (action == ACTION_NONE) {
                setContentView(R.layout.safebox_file_view);
                menuButton = (ImageButton) findViewById(R.id.topbar_menu_button);
                menuButton.setOnClickListener(this);
                backController = new BackButtonLogic(getContext(), new FileViewChangeListener(this));
                viewButton = ((ImageButton) findViewById(R.id.topbar_view_button));
                viewButton.setOnClickListener(this);
                editButton = ((ImageButton) findViewById(R.id.topbar_edit_button));
                editButton.setOnClickListener(this);
                inTrash = SafeboxFolder.isInTrash(fileRId);
                if (inTrash) {
                    menuButton.setVisibility(View.GONE);
                    viewButton.setVisibility(View.GONE);
                    editButton.setVisibility(View.GONE);
                }
                showFile(fileRId);
                // Runs after showFile because it reads the access counter from the record loaded
                // there, storing the current time and the counter plus one.
                SafeboxFile.updateAccess(fileRId, System.currentTimeMillis(), file.getAccessCounter() + 1);
            } else {
                setContentView(R.layout.safebox_welcome);
                if (fileRId != null) {
                    file = SafeboxFile.getFile(fileRId);
                    fileType = SafeboxFile.getMimeCategory(file.getMimeType());
                }
            }
            // Actions start only on first creation, so recreating the activity after rotation does
            // not launch the viewer or dialogs a second time.
            if (savedInstanceState == null) {
                switch (action) {

                    case ACTION_VIEW:
                        chooseViewer();
                        break;

                    case ACTION_VIEW_INTERNAL:
                        openInternalViewer();
                        break;

                    case ACTION_VIEW_EXTERNAL:
                        openExternalViewer();
                        break;

                    case ACTION_SHARE:
                        showShareSecurityDialog();
                        break;

                    case ACTION_RESTORE:
                        showRestoreSecurityDialog(false);
                        break;

                    default:
                }
            }
        } catch (Exception e) {
            AppLog.logThrowable(e);
        }
    }

    @Override
    protected void onDestroy() {
        AppLog.logInfo("SafeboxFileViewActivity.onDestroy()");
        // Cancels the DelayLocker started in onPause, then asks for garbage collection before
        // tearing down.
        DelayLocker.cancel(this);
        System.gc();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        AppLog.logInfo("SafeboxFileViewActivity.onPause()");
        // Skipped while another app is viewing the temp copy, so leaving for that app does not
        // call DelayLocker.start; onResume cancels it again on return.
        if (!externalViewing) {
            DelayLocker.start(this);
        }
        if (AppSettings.isAnimationEnabled()) {
            overridePendingTransition(R.anim.zoomout_slidefromleft, R.anim.zoomout_slidetoright);
        }
        super.onPause();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (action == ACTION_NONE && !SafeboxFolder.isInTrash(file.getFileRId())) {
            showPopupMenu();
        }
        // Returning false suppresses the system options menu. The hardware menu key opens the
        // custom popup instead, but not in single-action mode nor for trashed files.
        return false;
    }

    @Override
    protected void onResume() {
        AppLog.logInfo("SafeboxFileViewActivity.onResume()");
        DelayLocker.cancel(this);
        AppSettings.onActivityResume(this);
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        AppLog.logInfo("SafeboxFileViewActivity.onSaveInstanceState()");
        // Keeps the path of the decrypted copy across recreation so the new instance can still
        // compare, replace or delete it.
        if (tempFile != null) {
            savedInstanceState.putString(TEMP_FILE_KEY, tempFile.getAbsolutePath());
        }
        // Always written as true; AppSettings.saveState then adds its own entries to the same
        // bundle.
        savedInstanceState.putBoolean(WAKEUP_KEY, true);
        AppSettings.saveState(savedInstanceState);
        super.onSaveInstanceState(savedInstanceState);
    }

}
