/*
 * Stores the chosen text size index in app settings, then reads back the resolved size and applies
 * it to the editor's text view; the Object argument is unused.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.ResultCallback;
import com.calbetro.safeboxpro.utils.AppSettings;

class TextSizeChangeListener implements ResultCallback {
    final SafeboxTexteditorActivity activity;

    TextSizeChangeListener(SafeboxTexteditorActivity safeboxTexteditorActivity) {
        this.activity = safeboxTexteditorActivity;
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onResult(int i, Object obj) {
        AppSettings.setEditorTextSizeIndex(i);
        this.activity.textEditor.setTextSize(AppSettings.getEditorTextSize());
    }
}
