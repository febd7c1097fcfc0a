package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.tasks.SaveSequenceListener;
import com.calbetro.safeboxpro.tasks.UpdateFolderSortOrderAsyncTask;

/**
 * After the order is saved, sets the current folder's sort order to 12 both in memory and in the
 * database.
 */
class FoldersListResetCallback implements SaveSequenceListener {
    final FoldersListConfirmListener confirmTask;

    FoldersListResetCallback(FoldersListConfirmListener confirmListener) {
        super();
        confirmTask = confirmListener;
    }

    @Override
    public void onSaveDone() {
        confirmTask.activity.activity.currentFolder.setSortOrder(12);
        (new UpdateFolderSortOrderAsyncTask(confirmTask.activity.activity.getContext(), confirmTask.activity.activity.currentFolder.getRid(), 12, new FoldersListResetDoneListener(this))).execute(new Void[0]);
    }
}
