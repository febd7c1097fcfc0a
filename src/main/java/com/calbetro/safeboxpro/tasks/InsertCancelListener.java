/*
 * Handles a cancel of the insert progress dialog: shows a short cancelled toast and sets the
 * task's cancelled flag, which the background loops poll.
 */
package com.calbetro.safeboxpro.tasks;

import android.content.DialogInterface;

import com.calbetro.safeboxpro.R;
import com.calbetro.utils.Toaster;

class InsertCancelListener implements DialogInterface.OnCancelListener {
    final InsertFilesTask owner;

    InsertCancelListener(InsertFilesTask owner) {
        this.owner = owner;
    }

    @Override
    public void onCancel(DialogInterface arg0) {
        Toaster.shortWarning(owner.context, R.string.cancelled);
        owner.cancelled = true;
    }
}
