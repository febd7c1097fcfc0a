/*
 * Finishes the text editor activity, reached through the load callback, when the out-of-memory
 * dialog is cancelled.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.CancelCallback;

class FileRestoreCancelListener implements CancelCallback {
    final TexteditorLoadCallback loader;

    FileRestoreCancelListener(TexteditorLoadCallback loader) {
        this.loader = loader;
    }

    @Override
    public void onCancel() {
        this.loader.activity.finish();
    }
}
