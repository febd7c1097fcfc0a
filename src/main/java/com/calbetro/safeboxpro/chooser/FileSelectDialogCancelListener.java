/*
 * Forwards the file selector dialog's cancel event to the selector's callback, so a dialog closed
 * without OK still reaches the caller as onCancel.
 */
package com.calbetro.safeboxpro.chooser;

import android.content.DialogInterface;

class FileSelectDialogCancelListener implements DialogInterface.OnCancelListener {
    final FileSelector selector;

    FileSelectDialogCancelListener(FileSelector selector) {
        this.selector = selector;
    }

    @Override
    public void onCancel(DialogInterface dialoginterface) {
        selector.callback.onCancel();
    }
}
