/*
 * Second step of inserting a chosen folder. When the scan succeeds, an AppDialog asks the user to
 * confirm and shows the path, the folder and file counts and the total size. Yes hands the scan
 * result to InsertPressCallback, No has no callback, and a failed scan shows nothing.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.AppDialog;
import com.calbetro.safeboxpro.tasks.ScanFoldersAsyncTask;
import com.calbetro.safeboxpro.tasks.ScanFoldersCallback;
import com.calbetro.safeboxpro.utils.ScannedFolder;

import java.io.File;

class InsertConfirmCallback implements ScanFoldersCallback {
    final FileSelectionCallback parent;
    private final File file;

    InsertConfirmCallback(FileSelectionCallback fileSelectionCallback, File file) {
        this.parent = fileSelectionCallback;
        this.file = file;
    }

    @Override
    public void onScanFinished(int status, String message, ScannedFolder scannedFolder) {
        if (status == ScanFoldersAsyncTask.RESULT_SUCCESS) {
            AppDialog dialog = new AppDialog(parent.activity, this.parent.activity.resolveAttributeId(R.attr.actionQuestionDrawable), new InsertCancelCallback(this));
            dialog.setTitle(R.string.insert_folder);
            dialog.setMessageText(this.parent.activity.getContext().getString( R.string.really_want_insert_folders_files_size,
                    this.file, scannedFolder.getFolderCount(), scannedFolder.getFileCount(), Float.valueOf(((float) scannedFolder.getTotalSize()) / 1024.0f)));
            dialog.setButton1Content(null, Integer.valueOf(R.string.yes), new InsertPressCallback( this, scannedFolder));
            dialog.setButton2Content(null, Integer.valueOf(R.string.no), null);
            dialog.show();
        }
    }
}
