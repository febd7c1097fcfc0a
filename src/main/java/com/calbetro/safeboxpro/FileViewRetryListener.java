/*
 * Press callback that wipes the view activity's temp files, passing true only when its action is
 * above ACTION_NONE.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.PressCallback;

class FileViewRetryListener implements PressCallback {
    final SafeboxFileViewActivity activity;

    FileViewRetryListener(SafeboxFileViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPress() {
        activity.destroyTempFilesAndMaybeFinish(activity.action > SafeboxFileViewActivity.ACTION_NONE);
    }
}
