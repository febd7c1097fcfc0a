/*
 * Press callback that starts sharing by calling shareFiles on the view activity.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.PressCallback;

class FileViewPressListener implements PressCallback {
    final SafeboxFileViewActivity activity;

    FileViewPressListener(SafeboxFileViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPress() {
        activity.shareFiles();
    }
}
