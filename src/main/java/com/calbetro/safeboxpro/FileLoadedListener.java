/*
 * Loads a user-chosen file into the text editor activity. The file's bytes replace the activity's
 * raw bytes, the encoding is reset to the app's default text charset, and the text is decoded
 * again. The editor is then flagged as modified. Files over the size limit get a warning popup,
 * and open or read failures get an error popup and a logged exception.
 */
package com.calbetro.safeboxpro;

import android.util.Log;
import com.calbetro.safeboxpro.chooser.SingleFileCallback;
import com.calbetro.safeboxpro.utils.AppLog;
import com.calbetro.safeboxpro.utils.AppSettings;
import com.calbetro.utils.Popuper;

import java.io.File;
import java.io.FileInputStream;

class FileLoadedListener implements SingleFileCallback {
    final SafeboxTexteditorActivity activity;

    FileLoadedListener(SafeboxTexteditorActivity safeboxTexteditorActivity) {
        this.activity = safeboxTexteditorActivity;
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onFileSelected(File file) {
        AppLog.logInfo("file.toString()=" + file.toString(), Log.INFO);
        // files larger than 200 KB are not loaded into the editor
        if (file.length() > 204800) {
            Popuper.windowWarning(this.activity, R.string.file_size_too_large, null);
            return;
        }
        FileInputStream fileInputStream = null;
        try {
            try {
                fileInputStream = new FileInputStream(file);
                // The 204800-byte limit checked above keeps the file length well inside int range
                // for this cast.
                byte[] bytes = new byte[(int) file.length()];
                fileInputStream.read(bytes);

                // The original encoding and the current charset both become the app default, so
                // the loaded bytes are decoded with it whatever the file's own encoding.
                this.activity.rawBytes = bytes;
                this.activity.originalEncoding = AppSettings.getDefaultTextCharset();
                this.activity.charset = this.activity.originalEncoding;
                this.activity.loadText(false);
                // This is set after loadText, so loaded content counts as an unsaved change.
                this.activity.modified = true;
            } finally {
                if (fileInputStream != null) {
                    fileInputStream.close();
                }
            }
        } catch (Exception e) {
            Popuper.windowError(this.activity, R.string.cant_read_file_for_load, null);
            AppLog.logThrowable(e);
        }
    }
}
