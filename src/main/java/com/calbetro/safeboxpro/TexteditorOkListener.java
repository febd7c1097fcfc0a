/*
 * Handles the OK press by setting result code 1 before finishing the text editor, so the caller
 * receives that code.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.PressCallback;

class TexteditorOkListener implements PressCallback {
    final SafeboxTexteditorActivity activity;

    TexteditorOkListener(SafeboxTexteditorActivity safeboxTexteditorActivity) {
        this.activity = safeboxTexteditorActivity;
    }

    @Override
    public void onPress() {
        this.activity.setResult(1);
        this.activity.finish();
    }
}
