/*
 * Ignores its boolean and finishes through backController only while pendingFinish is false;
 * FileViewLoadCallback keeps that flag true for the duration of a restore.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.utils.BooleanCallback;

class FileViewChangeListener implements BooleanCallback {
    final SafeboxFileViewActivity activity;

    FileViewChangeListener(SafeboxFileViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(boolean result) {
        if (!activity.pendingFinish) {
            activity.backController.finish();
        }
    }
}
