/*
 * Applies a charset picked from a dialog list: the chosen index selects an entry from the stored
 * list, which becomes the editor activity's charset before the text is re-decoded.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.ResultCallback;

import java.nio.charset.Charset;
import java.util.List;

class CharsetSelectListener implements ResultCallback {
    final SafeboxTexteditorActivity activity;

    private final List charsets;

    CharsetSelectListener(SafeboxTexteditorActivity safeboxTexteditorActivity, List list) {
        this.activity = safeboxTexteditorActivity;
        this.charsets = list;
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onResult(int i, Object obj) {
        // The index must fall within the list; the Object argument is not used.
        this.activity.charset = (Charset) this.charsets.get(i);
        this.activity.loadText(false);
    }
}
