/*
 * Reacts to a pick from a list of items. Picking the last entry restores the folder list view, and
 * any other index becomes the current folder's sort order. UpdateFolderSortOrderAsyncTask saves
 * that order, and when it finishes, RefreshAfterStepCallback reloads the folder through this
 * object's activity field.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.adapter.FolderListAdapter;
import com.calbetro.safeboxpro.chooser.ResultCallback;
import com.calbetro.safeboxpro.tasks.UpdateFolderSortOrderAsyncTask;
import com.calbetro.safeboxpro.utils.SafeboxFolder;

import java.util.List;

class BatchItemCallback implements ResultCallback {
    final SafeboxFoldersListActivity activity;
    private final List items;

    BatchItemCallback(SafeboxFoldersListActivity activity, List list) {
        this.items = list;
        this.activity = activity;
    }

    @Override
    public void onResult(int index, final Object result) {
        // The last position is handled apart from the rest: with 5 items, index 4 takes this
        // branch and indexes 0 to 3 are saved as sort orders.
        if (index == this.items.size() - 1) {
            this.activity.showSortTopbuttons();
            if (this.activity.clipboardPanel.hasItems()) {
                this.activity.clipboardPanel.hidePanel();
                this.activity.readFoldersList(this.activity.currentFolder.getRid());
            }
            this.activity.showFoldersList(this.activity.currentFolder.getRid(), true);
            // When the saved order is not 12 but the folder has manual sorting, the adapter is
            // still sorted with the comparator for order 12; neither return saves anything.
            if (this.activity.currentFolder.getSortOrder() != 12 && SafeboxFolder.hasManualSorting(this.activity.currentFolder.getRid())) {
                SafeboxFoldersListActivity.folderAdapter.sort(FolderListAdapter.createComparator(12));
                SafeboxFoldersListActivity.folderAdapter.notifyDataSetChanged();
                return;
            }
            return;
        }
        this.activity.currentFolder.setSortOrder( index);
        new UpdateFolderSortOrderAsyncTask( this.activity.getContext(), this.activity.currentFolder.getRid(), index,
                new RefreshAfterStepCallback(this)).execute(new Void[0]);
    }

    @Override
    public void onCancel() {
    }
}
