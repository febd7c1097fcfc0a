package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.CancelCallback;

/**
 * Cancelling the unsaved sort dialog does nothing.
 */
class FoldersListCancelListener implements CancelCallback {
    final FoldersListBackListener activity;

    FoldersListCancelListener(FoldersListBackListener backListener) {
        super();
        activity = backListener;
    }

    @Override
    public void onCancel() {
    }
}
