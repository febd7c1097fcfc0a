package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.PressCallback;

/**
 * Press choice that opens the restore path dialog, passing flag through unchanged.
 */
class FileViewToggleListener implements PressCallback {
    final SafeboxFileViewActivity activity;

    private final boolean flag;

    FileViewToggleListener(SafeboxFileViewActivity activity, boolean flag) {
        this.activity = activity;
        this.flag = flag;
    }

    @Override
    public void onPress() {
        activity.showRestorePathDialog(flag);
    }
}
