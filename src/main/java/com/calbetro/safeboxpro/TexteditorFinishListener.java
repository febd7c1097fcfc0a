/*
 * Finishes the text editor activity on press; unlike the OK listener, it sets no result code
 * first.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.PressCallback;

class TexteditorFinishListener implements PressCallback {
    final SafeboxTexteditorActivity activity;

    TexteditorFinishListener(SafeboxTexteditorActivity safeboxTexteditorActivity) {
        this.activity = safeboxTexteditorActivity;
    }

    @Override
    public void onPress() {
        this.activity.finish();
    }
}
