/*
 * Back-press handler for the folder editor: it ignores requiresClosing, asks to save when edits
 * are pending, and otherwise closes the editor through its backHandler.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.utils.BooleanCallback;

class FolderEditBackListener implements BooleanCallback {
    final SafeboxFolderEditActivity activity;

    FolderEditBackListener(SafeboxFolderEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(boolean requiresClosing) {
        if(activity.hasUnsavedChanges()) {
            activity.confirmSaveOnFinish();
        } else {
            activity.backHandler.finish();
        }

    }
}
