/*
 * Reports the outcome of a file restore. The error, unreadable and cancelled codes each show their
 * own toast, and any other code shows nothing. The raw result is then forwarded to an optional
 * follow-up listener.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.tasks.FileRestoreTask;
import com.calbetro.safeboxpro.tasks.RestoreListener;
import com.calbetro.safeboxpro.utils.AppLog;
import com.calbetro.utils.Toaster;

import java.io.File;

class FileRestoreCallback implements RestoreListener {
    final SafeboxFileViewActivity activity;
    private final IntResultListener next;

    FileRestoreCallback(SafeboxFileViewActivity activity, IntResultListener next) {
        this.activity = activity;
        this.next = next;
    }

    @Override
    public void onRestoreStarted() {
    }

    @Override
    public void onRestoreFinished(int result, byte[] bytes, File fileOnSdCard) {
        AppLog.logInfo("FileRestoreAsyncTask.OnFinished()");

        if (result == FileRestoreTask.RESULT_ERROR) {
            Toaster.longError(activity.getContext(), R.string.cant_create_file);
        } else if (result == FileRestoreTask.RESULT_UNREADABLE) {
            Toaster.longError(activity.getContext(), R.string.cant_read_file_from_db);
        } else if (result == FileRestoreTask.RESULT_CANCELLED) {
            Toaster.shortWarning(activity.getContext(), R.string.file_creation_cancelled_by_user);
        }

        // next may be null. When it is set, it receives every result, failures included, so it
        // must handle non-success codes itself; FileShareCallback, for example, treats anything
        // but 0 as failure and cleans up.
        if (next != null) {
            next.onCompleted(result);
        }
    }
}
