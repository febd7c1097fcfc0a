/*
 * Finishes the text editor activity when its dialog is cancelled, without setting a result code
 * first.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.CancelCallback;

class TexteditorCancelListener implements CancelCallback {
    final SafeboxTexteditorActivity activity;

    TexteditorCancelListener(SafeboxTexteditorActivity safeboxTexteditorActivity) {
        this.activity = safeboxTexteditorActivity;
    }

    @Override
    public void onCancel() {
        this.activity.finish();
    }
}
