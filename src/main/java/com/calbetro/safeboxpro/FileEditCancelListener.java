/*
 * Cancel callback for the edit activity whose onCancel does nothing, so cancelling triggers
 * neither a save nor a finish from here.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.CancelCallback;

class FileEditCancelListener implements CancelCallback {
    final SafeboxFileEditActivity activity;

    FileEditCancelListener(SafeboxFileEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel() {
        // Do nothing
    }
}
