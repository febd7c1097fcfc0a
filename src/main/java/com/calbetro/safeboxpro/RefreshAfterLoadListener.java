/*
 * Reloads the card's files once the sort order update task reports done.
 */
package com.calbetro.safeboxpro;

class RefreshAfterLoadListener implements DoneCallback {

    final ItemProcessingListener parent;

    RefreshAfterLoadListener(ItemProcessingListener parent) {
        this.parent = parent;
    }

    @Override
    public void onDone() {
        parent.activity.refreshFiles();
    }
}
