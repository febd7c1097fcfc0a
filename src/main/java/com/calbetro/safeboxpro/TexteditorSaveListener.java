/*
 * On press, hands off entirely to the text editor activity's saveAndFinish method; the listener
 * keeps no state besides the activity reference.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.PressCallback;

class TexteditorSaveListener implements PressCallback {
    final SafeboxTexteditorActivity activity;

    TexteditorSaveListener(SafeboxTexteditorActivity safeboxTexteditorActivity) {
        this.activity = safeboxTexteditorActivity;
    }

    @Override
    public void onPress() {
        this.activity.saveAndFinish();
    }
}
