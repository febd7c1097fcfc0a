package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.CancelCallback;
import com.calbetro.safeboxpro.utils.SafeboxApplication;

/**
 * Closing the dialog closes the safe, passing keepLocked through.
 */
class FoldersListCancelLockListener implements CancelCallback {
    final SafeboxFoldersListActivity activity;
    private final boolean keepLocked;

    FoldersListCancelLockListener(SafeboxFoldersListActivity activity, boolean keepLocked) {
        super();
        this.activity = activity;
        this.keepLocked = keepLocked;
    }

    @Override
    public void onCancel() {
        SafeboxApplication.closeSafe(activity.getContext(), keepLocked);
    }
}
