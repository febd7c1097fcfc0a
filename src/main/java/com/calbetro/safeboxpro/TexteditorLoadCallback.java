/*
 * Receives the outcome of restoring an encrypted file for the text editor. When a restore starts,
 * the activity's textLoaded flag is set, and the back listener ignores back presses while it is
 * set. A successful result stores the bytes, decodes them with the file's recorded encoding and
 * clears the flag. Error, unreadable and cancelled results show a toast and finish the activity.
 * Out-of-memory shows a dialog whose cancel and two buttons lead to the three listener classes
 * created here.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.AppDialog;
import com.calbetro.safeboxpro.tasks.FileRestoreTask;
import com.calbetro.safeboxpro.tasks.RestoreListener;
import com.calbetro.safeboxpro.utils.AppLog;
import com.calbetro.utils.Toaster;

import java.io.File;
import java.nio.charset.Charset;

class TexteditorLoadCallback implements RestoreListener {
    final SafeboxTexteditorActivity activity;

    TexteditorLoadCallback(SafeboxTexteditorActivity safeboxTexteditorActivity) {
        this.activity = safeboxTexteditorActivity;
    }

    @Override
    public void onRestoreStarted() {
        this.activity.textLoaded = true;
    }

    @Override
    public void onRestoreFinished(int result, byte[] bytes, File file) {
        try {
            if (result == FileRestoreTask.RESULT_ERROR) {
                Toaster.longError(this.activity.getContext(), R.string.cant_create_file);
                this.activity.finish();
            } else if (result == FileRestoreTask.RESULT_UNREADABLE) {
                Toaster.longError(this.activity.getContext(), R.string.cant_read_file_from_db);
                this.activity.finish();
            } else if (result == FileRestoreTask.RESULT_CANCELLED) {
                Toaster.shortWarning(this.activity.getContext(), R.string.file_view_cancelled_by_user);
                this.activity.finish();
            } else if (result == FileRestoreTask.RESULT_OUT_OF_MEMORY) {
                // Cancelling this dialog finishes the editor, External finishes it with result
                // code 1, and Close finishes it with no result set.
                AppDialog dialog = new AppDialog(this.activity.getContext(), Integer.valueOf(this.activity.resolveAttributeId(R.attr.actionWarningDrawable)), new FileRestoreCancelListener(this));
                dialog.setTitle(R.string.out_of_memory);
                dialog.setMessageRes(R.string.file_restore_to_memory_out_of_memory_error);
                dialog.setButton1Content(null, Integer.valueOf(R.string.external), new OutOfMemoryExternalListener(this));
                dialog.setButton2Content(null, Integer.valueOf(R.string.close), new OutOfMemoryCloseListener(this));
                dialog.show();
            } else {
                this.activity.rawBytes = bytes;
                // Charset.forName throws for a null or unsupported encoding name; the catch below
                // only logs that, so textLoaded stays true and no text is loaded.
                this.activity.originalEncoding = Charset.forName(this.activity.encryptedFile.getEncoding());
                this.activity.charset = this.activity.originalEncoding;
                this.activity.loadText(true);
                this.activity.textLoaded = false;
            }
        } catch (Exception e) {
            AppLog.logThrowable(e);
        } finally {
            try {
                // Sits in finally, so garbage collection is requested after every outcome,
                // failures included.
                System.gc();
            } catch (Exception e2) {
                AppLog.logThrowable(e2);
            }
        }
    }
}
