/*
 * Drives the step after a temp copy is restored for viewing. pendingFinish stays true from the
 * start to the end of the restore, which keeps FileViewChangeListener from finishing the screen in
 * the meantime. On success it records the temp file's last-modified time and launches the external
 * viewer. A cancellation or any other result shows a toast and wipes the temp files.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.tasks.FileRestoreTask;
import com.calbetro.safeboxpro.tasks.RestoreListener;
import com.calbetro.utils.Toaster;

import java.io.File;

class FileViewLoadCallback implements RestoreListener {
    final SafeboxFileViewActivity activity;

    FileViewLoadCallback(SafeboxFileViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRestoreStarted() {
        activity.pendingFinish = true;
    }

    @Override
    public void onRestoreFinished(int result, byte[] bytes, File fileOnSdCard) {
        if (result == FileRestoreTask.RESULT_OK) {
            activity.lastModifiedAtView = activity.tempFile.lastModified();
            activity.launchExternalViewer();
        } else if (result == FileRestoreTask.RESULT_CANCELLED) {
            Toaster.shortWarning(activity.getContext(), R.string.file_view_cancelled_by_user);
            activity.destroyTempFilesAndMaybeFinish(activity.action > SafeboxFileViewActivity.ACTION_NONE);
        } else {
            Toaster.shortError(activity.getContext(), R.string.cant_create_file);
            activity.destroyTempFilesAndMaybeFinish(activity.action > SafeboxFileViewActivity.ACTION_NONE);
        }
        // Cleared after every branch, failures included, so the screen can finish normally again.
        activity.pendingFinish = false;
    }
}
