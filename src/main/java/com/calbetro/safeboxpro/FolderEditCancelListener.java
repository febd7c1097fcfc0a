/*
 * Cancel handler that takes no action, leaving the folder editor and any unsaved edits as they
 * are.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.CancelCallback;

class FolderEditCancelListener implements CancelCallback {
    final SafeboxFolderEditActivity activity;

    FolderEditCancelListener(SafeboxFolderEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel() {
    }
}
