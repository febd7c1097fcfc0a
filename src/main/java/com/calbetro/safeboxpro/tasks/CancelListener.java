/*
 * Reacts to the user cancelling the restore progress dialog by showing a short warning and setting
 * the task's cancelled flag, which the background loop polls to stop.
 */
package com.calbetro.safeboxpro.tasks;

import android.content.DialogInterface;

import com.calbetro.safeboxpro.R;
import com.calbetro.utils.Toaster;

class CancelListener implements DialogInterface.OnCancelListener {
    final FileRestoreTask task;

    CancelListener(FileRestoreTask task) {
        this.task = task;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        Toaster.shortWarning(task.context, R.string.cancelled);
        task.cancelled = true;
    }
}
