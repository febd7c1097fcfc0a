/*
 * Press callback that asks the view activity to launch the external viewer for its current temp
 * file.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.PressCallback;

class FileViewLoadPressListener implements PressCallback {
    final SafeboxFileViewActivity activity;

    FileViewLoadPressListener(SafeboxFileViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPress() {
        activity.launchExternalViewer();
    }
}
