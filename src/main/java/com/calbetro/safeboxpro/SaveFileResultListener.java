/*
 * Completes a save after encryption. On success, the encrypted temp file replaces the stored file,
 * its metadata is updated and persisted, and the editor finishes with RESULT_OK. Any result other
 * than SUCCESS leaves both files untouched and the editor open.
 */
package com.calbetro.safeboxpro;

import android.app.Activity;
import com.calbetro.safeboxpro.tasks.EncryptFileCallback;
import com.calbetro.safeboxpro.tasks.EncryptFileTask;
import com.calbetro.safeboxpro.utils.SafeboxFile;

import java.io.File;

class SaveFileResultListener implements EncryptFileCallback {
    final SafeboxTexteditorActivity activity;

    private final File tempFile;

    private final byte[] fileBytes;

    SaveFileResultListener(SafeboxTexteditorActivity safeboxTexteditorActivity, File file, byte[] bs) {
        this.activity = safeboxTexteditorActivity;
        this.tempFile = file;
        this.fileBytes = bs;
    }

    @Override
    public void onEncryptResult(int result) {
        if (result == EncryptFileTask.SUCCESS) {
            // The old file is deleted before the rename; if that deletion fails, the temp file is
            // removed and the stored file stays as it was.
            if (this.activity.encryptedFile.getLocalFile().delete()) {
                if (!this.tempFile.renameTo(this.activity.encryptedFile.getLocalFile())) {
                    return;
                }

                // The metadata records the save time, the editor's current charset name and the
                // length of the byte array given to the constructor.
                this.activity.encryptedFile.setFileTime(System.currentTimeMillis());
                this.activity.encryptedFile.setEncoding(this.activity.charset.displayName());
                this.activity.encryptedFile.setFileSize((long) this.fileBytes.length);
                SafeboxFile.updateFileBody(this.activity.encryptedFile);

                this.activity.setResult(Activity.RESULT_OK);
                this.activity.finish();
            } else {
                this.tempFile.delete();
            }
        }
    }
}
