/*
 * Press callback that answers the prompt by calling save() on the edit activity, keeping no state
 * of its own.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.PressCallback;

class FileEditBackPressListener implements PressCallback {
    final SafeboxFileEditActivity activity;

    FileEditBackPressListener(SafeboxFileEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPress() {
        activity.save();
    }
}
