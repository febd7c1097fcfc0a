/*
 * Press handler that hands control to the folder editor's save method and does nothing else on the
 * press.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.PressCallback;

class FolderEditPressListener implements PressCallback {
    final SafeboxFolderEditActivity activity;

    FolderEditPressListener(SafeboxFolderEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPress() {
        activity.save();
    }
}
