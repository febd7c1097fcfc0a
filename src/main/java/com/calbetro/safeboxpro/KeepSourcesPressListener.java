package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.PressCallback;

import java.io.File;

/**
 * Confirm-button callback that inserts files without deleting the sources.
 */
class KeepSourcesPressListener implements PressCallback {
    final SafeboxCardViewActivity activity;
    private final File[] files;

    /**
     * The array is kept as passed, so changes the caller makes before the press reach insertFiles.
     */
    KeepSourcesPressListener(SafeboxCardViewActivity activity, File[] files) {
        this.activity = activity;
        this.files = files;
    }

    @Override
    public void onPress() {
        // The false flags keep the source files, so no Storage Access Framework write is needed.
        this.activity.insertFiles(this.files, false, false);
    }
}
