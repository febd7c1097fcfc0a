package com.calbetro.safeboxpro;

import android.app.Activity;

import com.calbetro.safeboxpro.tasks.EncryptFileCallback;
import com.calbetro.safeboxpro.tasks.EncryptFileTask;
import com.calbetro.safeboxpro.utils.SafeboxFile;

import java.io.File;

/**
 * Replaces the stored file after re-encrypting the temporary copy; only result 0 applies the
 * change.
 */
class FileViewRenameCallback implements EncryptFileCallback {
    final SafeboxFileViewActivity activity;
    private final File tempFile;

    FileViewRenameCallback(SafeboxFileViewActivity activity, File tempFile) {
        this.activity = activity;
        this.tempFile = tempFile;
    }

    @Override
    public void onEncryptResult(int result) {
        if (result == EncryptFileTask.SUCCESS) {
            // The old local file must be deleted before the rename; if deletion or the rename
            // fails the new copy is discarded and the record is not updated.
            if (activity.file.getLocalFile().delete() && tempFile.renameTo(activity.file.getLocalFile())) {

                // Time, parameters and size are read from the temporary file after it is renamed.
                activity.file.setFileTime(activity.tempFile.lastModified());
                activity.file.setParameters(SafeboxFile.buildParameters(activity.tempFile));
                activity.file.setFileSize(activity.tempFile.length());

                SafeboxFile.updateFileBody(activity.file);

                activity.setResult(Activity.RESULT_OK);

                if (activity.action > SafeboxFileViewActivity.ACTION_NONE) {
                    activity.destroyTempFilesAndMaybeFinish(true);
                    return;
                } else {
                    activity.showFile(activity.file.getFileRId());
                }
            } else {
                tempFile.delete();
            }
        }

        // Wipes the temp files for every result, unless the success branch above already did.
        activity.destroyTempFilesAndMaybeFinish(activity.action > SafeboxFileViewActivity.ACTION_NONE);
    }
}
