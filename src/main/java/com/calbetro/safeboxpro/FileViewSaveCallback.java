/*
 * Receives the restore destination from a file chooser. Cancelling vibrates and wipes the temp
 * files. A chosen location is checked through the activity's safHelper, whose answer goes to a new
 * FileViewPathCallback.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.FileResultCallback;
import com.calbetro.utils.Vibro;

import java.io.File;

/**
 * Handles the destination chosen for restoring; currentFileOnly is carried on to the restore.
 */
class FileViewSaveCallback implements FileResultCallback {
    final SafeboxFileViewActivity activity;
    private final boolean currentFileOnly;

    FileViewSaveCallback(SafeboxFileViewActivity activity, boolean currentFileOnly) {
        this.activity = activity;
        this.currentFileOnly = currentFileOnly;
    }

    @Override
    public void onCancel() {
        Vibro.doShort(activity.getContext());
        activity.destroyTempFilesAndMaybeFinish(activity.action > SafeboxFileViewActivity.ACTION_NONE);
    }

    @Override
    public void onFileChosen(File file) {
        Vibro.doShort(activity.getContext());

        // The path callback keeps this object as outer, so every later step reaches the activity
        // through it.
        activity.safHelper.checkPath(file, new FileViewPathCallback(this, file, currentFileOnly));
    }
}
