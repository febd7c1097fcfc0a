/*
 * Finishes the text editor activity on press without setting a result, so the caller gets the
 * activity's default result.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.PressCallback;

class TexteditorCloseListener implements PressCallback {
    final SafeboxTexteditorActivity activity;

    TexteditorCloseListener(SafeboxTexteditorActivity safeboxTexteditorActivity) {
        this.activity = safeboxTexteditorActivity;
    }

    @Override
    public void onPress() {
        this.activity.finish();
    }
}
