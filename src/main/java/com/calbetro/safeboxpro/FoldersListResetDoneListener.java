/*
 * Last step of the sort-save chain: once the stored sort order is updated, it hides the sort
 * buttons without reloading the list.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.tasks.SortOrderCallback;

class FoldersListResetDoneListener implements SortOrderCallback {
    final FoldersListResetCallback resetCallback;

    FoldersListResetDoneListener(FoldersListResetCallback callback) {
        super();
        resetCallback = callback;
    }

    @Override
    public void onSortOrderUpdated() {
        resetCallback.confirmTask.backListener.activity.hideSortTopbuttons();
    }
}
