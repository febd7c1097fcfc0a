/*
 * Creates database folders for a scanned directory tree on a worker thread, inside one
 * transaction, behind a non-cancelable progress dialog. insertFolders walks the ScannedFolder's
 * folders and works out each one's parent, title, description and icon before adding it encrypted.
 * notifyResult then dismisses the dialog and passes STATUS_OK or STATUS_ERROR to the
 * FolderInsertListener.
 */
package com.calbetro.safeboxpro.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.calbetro.safeboxpro.R;
import com.calbetro.safeboxpro.chooser.ProgressDialog;
import com.calbetro.safeboxpro.utils.AppLog;
import com.calbetro.safeboxpro.utils.ImageThumbnails;
import com.calbetro.safeboxpro.utils.SafeboxDatabase;
import com.calbetro.safeboxpro.utils.SafeboxFolder;
import com.calbetro.safeboxpro.utils.SafeboxIcon;
import com.calbetro.safeboxpro.utils.ScannedFolder;
import com.calbetro.safeboxpro.utils.ScannedFolderObject;

@SuppressWarnings("rawtypes")
public class InsertFoldersTask extends AsyncTask {
    private Context context;

    private ScannedFolder folders;
    /**
     * Parent for any scanned folder without a label; the constructor always replaces this initial
     * value.
     */
    private String defaultFolderId = "00000000-0000-0000-0000-000000000000";
    public static final String LOG_TAG = "InsertFoldersAsyncTask";

    public static final int STATUS_ERROR = 500;
    public static final int STATUS_OK = 200;

    // listener set by the constructor
    private FolderInsertListener listener = null;

    private ProgressDialog progressDialog;

    public InsertFoldersTask(Context context, String defaultFolderId, ScannedFolder folders, FolderInsertListener listener) {
        this.context = context;
        this.defaultFolderId = defaultFolderId;

        this.folders = folders;
        this.listener = listener;

        this.progressDialog = new ProgressDialog(this.context);
        this.progressDialog.setCancelable(false);
    }

    protected Integer insertFolders(Void... params) {
        AppLog.logInfo(LOG_TAG + ".doInBackground()");

        publishProgress(new String[]{context.getString(R.string.folder_creation_in_progress)});

        try {
            SafeboxDatabase.getDatabase().beginTransaction();

            for (ScannedFolderObject folder : this.folders.getFolders()) {
                // A folder's label, when present, is used as its parent's rid.
                String dstFolderRid = folder.getLabel() != null ? folder.getLabel() : this.defaultFolderId;

                AppLog.logInfo(LOG_TAG + ".doInBackground() " + folder.getName());

                // name is "title;description"
                String[] folderName;

                // Limit 2 splits at the first ';' only: "Trips;Summer;Beach" gives title "Trips"
                // and description "Summer;Beach". A name without ';' gets an empty description.
                folderName = folder.getName().split(";", 2);

                String title = folderName[0].trim();
                String description = folderName.length > 1 ? folderName[1].trim() : "";

                // Looks under this folder's key for an item named folder-icon with a png, jpg or
                // jpeg extension.
                ScannedFolderObject iconFile = this.folders.findItem(folder.getKey(), "^folder-icon\\.(png|jpg|jpeg)$");

                String iconCode = SafeboxIcon.findRidByCode(R.drawable.icons_folder);

                // If generating or storing the icon throws, the default folder icon stays. The
                // icon item is removed from the scanned set either way.
                if (iconFile != null) {
                    try {
                        iconCode = SafeboxIcon.storeIconBytes(ImageThumbnails.genIcon(iconFile.getFile()));
                    } catch (Exception ex) {
                        AppLog.logThrowable(ex);
                    }

                    this.folders.removeItem(iconFile);
                }

                SafeboxFolder.addFolderEncrypted(folder.getKey(), dstFolderRid, 0, iconCode, "00000000-0000-0000-0000-000000000000", 0, title, description);
            }

            SafeboxDatabase.getDatabase().setTransactionSuccessful();
        } catch (Exception ex) {
            AppLog.logThrowable(ex);
            return STATUS_ERROR;
        } finally {
            SafeboxDatabase.getDatabase().endTransaction();
        }

        // STATUS_OK once all folders are inserted; an exception is logged and gives
        // STATUS_ERROR.
        return STATUS_OK;
    }

    protected void notifyResult(Integer result) {
        this.progressDialog.dismiss();

        if (this.listener != null) {
            this.listener.onResult(result);
        }
    }

    /**
     * Shows the dialog on the first message and replaces its text with each later one.
     */
    protected void updateProgress(String... progress) {
        super.onProgressUpdate(progress);

        AppLog.logInfo(LOG_TAG + ".onProgressUpdate()");

        if (!this.progressDialog.isShowing()) {
            this.progressDialog.show();
        }

        this.progressDialog.setMessage(progress[0]);
    }

    @Override
    protected Object doInBackground(Object... params) {
        return insertFolders((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object o) {
        notifyResult((Integer) o);
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        updateProgress((String[]) values);
    }
}
