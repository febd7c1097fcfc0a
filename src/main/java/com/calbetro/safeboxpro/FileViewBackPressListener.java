/*
 * Press callback that hands back handling to the view activity's check for whether the file
 * changed after viewing.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.PressCallback;

class FileViewBackPressListener implements PressCallback {
    final SafeboxFileViewActivity activity;

    FileViewBackPressListener(SafeboxFileViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPress() {
        activity.checkForFileModifiedAfterView();
    }
}
