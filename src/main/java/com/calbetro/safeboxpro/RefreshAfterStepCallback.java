/*
 * Called once a new sort order has been saved; it has the activity held by BatchItemCallback show
 * the current folder again.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.tasks.SortOrderCallback;

class RefreshAfterStepCallback implements SortOrderCallback {
    final BatchItemCallback parent;

    RefreshAfterStepCallback(BatchItemCallback batchItemCallback) {
        this.parent = batchItemCallback;
    }

    @Override
    public void onSortOrderUpdated() {
        this.parent.activity.showFolder(this.parent.activity.currentFolder.getRid());
    }
}
