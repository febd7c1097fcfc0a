/*
 * Yes answer of the changed-sort dialog: it saves the adapter's current sequence in a
 * SaveSequenceTask, then continues in FoldersListResetCallback once saving is done.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.PressCallback;
import com.calbetro.safeboxpro.tasks.SaveSequenceTask;

class FoldersListConfirmListener implements PressCallback {
    final FoldersListBackListener backListener;

    FoldersListConfirmListener(FoldersListBackListener backListener) {
        super();
        this.backListener = backListener;
    }

    @Override
    public void onPress() {
        (new SaveSequenceTask(backListener.activity.getContext(), SafeboxFoldersListActivity.folderAdapter, new FoldersListResetCallback(this))).execute(new Void[0]);
    }
}
