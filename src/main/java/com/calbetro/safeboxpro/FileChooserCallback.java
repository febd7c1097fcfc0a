/*
 * Receives the result of choosing files to add. Cancelling clears the pending files kept in
 * AppSettings, while chosen files go to the activity's destroy-files dialog.
 */
package com.calbetro.safeboxpro;

import java.io.File;

import com.calbetro.safeboxpro.utils.AppSettings;
import com.calbetro.safeboxpro.utils.PendingFilesListener;

class FileChooserCallback implements PendingFilesListener {

    final SafeboxFoldersListActivity activity;

    FileChooserCallback(SafeboxFoldersListActivity activity){
        this.activity = activity;
    }

    @Override
    public void onCancel() {
        // Only the cancel path clears the pending list here; onAdd leaves it in place.
        AppSettings.clearPendingFiles();
    }

    @Override
    public void onAdd(File[] fileArr) {
        activity.showDestroyFilesDialog(fileArr);
    }
}
