/*
 * Runs after a PasteTask finishes. It resets the clipboard, reloads the card's file list and sets
 * RESULT_OK with the activity's resultIntent.
 */
package com.calbetro.safeboxpro;

import android.app.Activity;
import com.calbetro.safeboxpro.tasks.PasteListener;

class ClipboardPasteDoneCallback implements PasteListener {
    final ClipboardPasteCallback parent;

    ClipboardPasteDoneCallback(ClipboardPasteCallback clipboardPasteCallback) {
        this.parent = clipboardPasteCallback;
    }

    @Override
    public void onPasteDone() {
        this.parent.activity.clipboardPanel.resetClipboard();
        this.parent.activity.refreshFiles();
        this.parent.activity.setResult(Activity.RESULT_OK, this.parent.activity.resultIntent);
    }
}
