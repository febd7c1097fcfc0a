/*
 * Cancel callback for the delete confirmation dialog built in FileActionMenuListener; cancelling
 * the dialog triggers no action.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.CancelCallback;

class FileActionCancelListener implements CancelCallback {
    final FileActionMenuListener parent;

    FileActionCancelListener(FileActionMenuListener fileActionMenuListener) {
        this.parent = fileActionMenuListener;
    }

    @Override
    public void onCancel() {
    }
}
