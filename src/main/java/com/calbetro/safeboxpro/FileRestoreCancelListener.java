package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.CancelCallback;

/**
 * Dismissing the out-of-memory dialog closes the editor.
 */
class FileRestoreCancelListener implements CancelCallback {
    final FileRestoreCallback2 loader;

    FileRestoreCancelListener(FileRestoreCallback2 loader) {
        this.loader = loader;
    }

    @Override
    public void onCancel() {
        this.loader.activity.finish();
    }
}
