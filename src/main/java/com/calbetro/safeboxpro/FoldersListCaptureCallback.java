/*
 * Finishes inserting a captured image. On success, the first inserted file gets a captured-image
 * title and a description stamped with the current date; the file is stored, capturedImageFile is
 * cleared and the current folder is redrawn.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.tasks.InsertFilesTask;
import com.calbetro.safeboxpro.tasks.InsertResultListener;
import com.calbetro.safeboxpro.utils.AppSettings;
import com.calbetro.safeboxpro.utils.SafeboxFile;

import java.util.ArrayList;
import java.util.Date;

class FoldersListCaptureCallback implements InsertResultListener {
    final SafeboxFoldersListActivity activity;

    FoldersListCaptureCallback(SafeboxFoldersListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onInsertDone(int result, ArrayList files) {
        // Any other status leaves capturedImageFile set and changes nothing. Success expects at
        // least one file in the list.
        if(result == InsertFilesTask.STATUS_OK) {
            SafeboxFile file = (SafeboxFile) files.get(0);
            file.setTitle(activity.getString(R.string.captured_image));
            file.setDescription(activity.getString(R.string.image_was_captured_at, new Object[]{AppSettings.formatDate(new Date(System.currentTimeMillis()), true)}));
            SafeboxFile.updateFile(file);
            activity.capturedImageFile = null;
            activity.showFolder(activity.currentFolder.getRid());
        }

    }
}
