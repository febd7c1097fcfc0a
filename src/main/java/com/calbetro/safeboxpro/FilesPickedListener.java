/*
 * Handles the pending-files prompt: added files go to the activity's destroy confirmation, and
 * cancelling clears the pending list from the app settings.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.utils.AppSettings;
import com.calbetro.safeboxpro.utils.PendingFilesListener;

import java.io.File;

class FilesPickedListener implements PendingFilesListener {

    final SafeboxCardViewActivity activity;

    FilesPickedListener(SafeboxCardViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdd(File files[]) {
        activity.confirmDestroyFiles(files);
    }

    @Override
    public void onCancel() {
        AppSettings.clearPendingFiles();
    }
}
