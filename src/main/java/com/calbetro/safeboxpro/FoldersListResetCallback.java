/*
 * Second step after the sort sequence is saved. It sets the current folder's sort order to 12 in
 * memory and stores the same value through UpdateFolderSortOrderAsyncTask, which then reports to
 * FoldersListResetDoneListener.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.tasks.SaveSequenceListener;
import com.calbetro.safeboxpro.tasks.UpdateFolderSortOrderAsyncTask;

class FoldersListResetCallback implements SaveSequenceListener {
    final FoldersListConfirmListener confirmTask;

    FoldersListResetCallback(FoldersListConfirmListener confirmListener) {
        super();
        confirmTask = confirmListener;
    }

    @Override
    public void onSaveDone() {
        confirmTask.backListener.activity.currentFolder.setSortOrder(12);
        (new UpdateFolderSortOrderAsyncTask(confirmTask.backListener.activity.getContext(), confirmTask.backListener.activity.currentFolder.getRid(), 12, new FoldersListResetDoneListener(this))).execute(new Void[0]);
    }
}
