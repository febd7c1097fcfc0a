/*
 * Runs after a single-entry delete finishes. It reaches the card view through two parent links,
 * leaves multi-select mode when the adapter is checkable, shows the clipboard panel for the
 * current card, reloads the files and sets RESULT_OK.
 */
package com.calbetro.safeboxpro;

import android.app.Activity;
import com.calbetro.safeboxpro.tasks.DeleteCallback;

class FileDeleteDoneCallback implements DeleteCallback {
    final FileDeleteConfirmListener parent;

    FileDeleteDoneCallback(FileDeleteConfirmListener fileDeleteConfirmListener) {
        this.parent = fileDeleteConfirmListener;
    }

    @Override
    public void onDeleteDone() {
        // The multi-select buttons are hidden only when the adapter is in checkable mode;
        // otherwise there is nothing to hide.
        if (SafeboxCardViewActivity.itemAdapter.getCheckable()) {
            this.parent.parent.activity.hideMultiTopButtons();
        }
        this.parent.parent.activity.clipboardPanel.showPanel(this.parent.parent.activity.card.getCardRid());
        this.parent.parent.activity.showFiles(true);
        this.parent.parent.activity.setResult(Activity.RESULT_OK, this.parent.parent.activity.resultIntent);
    }
}
