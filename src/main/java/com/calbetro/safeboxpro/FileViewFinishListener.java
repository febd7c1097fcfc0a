/*
 * Press callback that finishes the view activity only when its action is above ACTION_NONE;
 * otherwise the press does nothing.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.PressCallback;

class FileViewFinishListener implements PressCallback {
    final SafeboxFileViewActivity activity;

    FileViewFinishListener(SafeboxFileViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPress() {
        if (activity.action > SafeboxFileViewActivity.ACTION_NONE) {
            activity.finish();
        }
    }
}
