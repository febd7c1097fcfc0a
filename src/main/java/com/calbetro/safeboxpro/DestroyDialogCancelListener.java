/*
 * Cancel callback for the destroy-files dialog; cancelling does nothing, so no files are inserted
 * or destroyed.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.CancelCallback;

class DestroyDialogCancelListener implements CancelCallback {

    final FileSelectionListener parent;

    DestroyDialogCancelListener(FileSelectionListener parent) {
        this.parent = parent;
    }

    @Override
    public void onCancel() {
    }
}
