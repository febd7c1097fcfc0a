/*
 * Press callback that starts the viewing flow by asking the view activity to prepare its temporary
 * file.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.PressCallback;

class FileViewActionListener implements PressCallback {
    final SafeboxFileViewActivity activity;

    FileViewActionListener(SafeboxFileViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPress() {
        activity.prepareTempFileForViewing();
    }
}
