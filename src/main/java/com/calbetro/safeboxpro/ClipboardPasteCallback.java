/*
 * Receives the clipboard panel's paste or cancel decision for the current card. Paste hands the
 * clipboard items and the card's id to a PasteTask, and ClipboardPasteDoneCallback does the
 * clean-up when the task reports back. Cancel does the same clean-up at once, without a task.
 */
package com.calbetro.safeboxpro;

import android.app.Activity;
import com.calbetro.safeboxpro.tasks.PasteTask;
import com.calbetro.safeboxpro.utils.AppLog;
import com.calbetro.safeboxpro.utils.ClipboardActionListener;

import java.util.ArrayList;

class ClipboardPasteCallback implements ClipboardActionListener {
    final SafeboxCardViewActivity activity;

    ClipboardPasteCallback(SafeboxCardViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPaste(ArrayList cos) {
        AppLog.logInfo("SafeboxCardViewActivity.SafeboxClipboard.OnClipboard().OnPaste() cos.size()=" + cos.size());
        // The task runs asynchronously, so the clipboard is not reset here but only after
        // onPasteDone fires.
        new PasteTask(this.activity.getContext(), cos, this.activity.card.getCardRid(),
                new ClipboardPasteDoneCallback(this)).execute(new Void[0]);
    }

    @Override
    public void onCancel(ArrayList cos) {
        // The result is set to RESULT_OK even on cancel, because clearing the clipboard can
        // change what the caller shows.
        this.activity.setResult(Activity.RESULT_OK, this.activity.resultIntent);
        this.activity.clipboardPanel.resetClipboard();
        this.activity.refreshFiles();
    }
}
