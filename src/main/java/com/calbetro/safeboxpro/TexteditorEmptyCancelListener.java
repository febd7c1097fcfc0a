/*
 * A cancel callback with an empty body: cancelling its dialog leaves the text editor open and
 * unchanged.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.CancelCallback;

class TexteditorEmptyCancelListener implements CancelCallback {
    final SafeboxTexteditorActivity activity;

    TexteditorEmptyCancelListener(SafeboxTexteditorActivity safeboxTexteditorActivity) {
        this.activity = safeboxTexteditorActivity;
    }

    @Override
    public void onCancel() {
    }
}
