/*
 * Cancel handler for the changed-sort dialog; it does nothing, so sort mode and the unsaved order
 * stay in place.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.CancelCallback;

class FoldersListCancelListener implements CancelCallback {
    final FoldersListBackListener backListener;

    FoldersListCancelListener(FoldersListBackListener backListener) {
        super();
        this.backListener = backListener;
    }

    @Override
    public void onCancel() {
    }
}
