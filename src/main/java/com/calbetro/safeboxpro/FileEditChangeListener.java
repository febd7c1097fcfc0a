/*
 * Ignores the boolean it receives and asks the edit activity instead: with unsaved changes it
 * requests save confirmation, and otherwise it finishes through backHandler.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.utils.BooleanCallback;

class FileEditChangeListener implements BooleanCallback {
    final SafeboxFileEditActivity activity;

    FileEditChangeListener(SafeboxFileEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(boolean result) {
        if (activity.hasUnsavedChanges()) {
            activity.confirmSaveOnFinish();
        } else {
            activity.backHandler.finish();
        }
    }
}
