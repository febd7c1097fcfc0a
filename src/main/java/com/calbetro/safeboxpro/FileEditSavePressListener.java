/*
 * Press callback that finishes the edit screen through backHandler without saving anything itself,
 * unlike FileEditBackPressListener, which calls save().
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.PressCallback;

class FileEditSavePressListener implements PressCallback {
    final SafeboxFileEditActivity activity;

    FileEditSavePressListener(SafeboxFileEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPress() {
        activity.backHandler.finish();
    }
}
