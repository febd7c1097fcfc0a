package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.PressCallback;

/**
 * Press choice that opens the restore path dialog, passing currentFileOnly through unchanged.
 */
class FileViewToggleListener implements PressCallback {
    final SafeboxFileViewActivity activity;

    private final boolean currentFileOnly;

    FileViewToggleListener(SafeboxFileViewActivity activity, boolean currentFileOnly) {
        this.activity = activity;
        this.currentFileOnly = currentFileOnly;
    }

    @Override
    public void onPress() {
        activity.showRestorePathDialog(currentFileOnly);
    }
}
