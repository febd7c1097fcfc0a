/*
 * Press handler that closes the folder editor through its backHandler without calling save on any
 * pending edits.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.PressCallback;

class FolderEditDismissListener implements PressCallback {
    final SafeboxFolderEditActivity activity;

    FolderEditDismissListener(SafeboxFolderEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPress() {
        activity.backHandler.finish();
    }
}
