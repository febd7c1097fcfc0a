/*
 * Whatever the result, clears pendingFinish and wipes the temp files; the result code itself is
 * never examined.
 */
package com.calbetro.safeboxpro;

class FileViewRestoreCallback implements IntResultListener {
    final SafeboxFileViewActivity activity;

    FileViewRestoreCallback(SafeboxFileViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted(int result) {
        activity.pendingFinish = false;
        activity.destroyTempFilesAndMaybeFinish(activity.action > SafeboxFileViewActivity.ACTION_NONE);
    }
}
