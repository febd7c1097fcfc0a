/*
 * Cancel callback that wipes the view activity's temp files, passing true to
 * destroyTempFilesAndMaybeFinish only when its action exceeds ACTION_NONE.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.CancelCallback;

class FileViewCancelListener implements CancelCallback {
    final SafeboxFileViewActivity activity;

    FileViewCancelListener(SafeboxFileViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel() {
        activity.destroyTempFilesAndMaybeFinish(activity.action > SafeboxFileViewActivity.ACTION_NONE);
    }
}
