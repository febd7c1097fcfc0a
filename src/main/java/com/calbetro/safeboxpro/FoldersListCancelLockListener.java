/*
 * Cancel handler that closes the safe through SafeboxApplication.closeSafe, using the activity's
 * context.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.CancelCallback;
import com.calbetro.safeboxpro.utils.SafeboxApplication;

/**
 * Closing the dialog closes the safe, passing force through.
 */
class FoldersListCancelLockListener implements CancelCallback {
    final SafeboxFoldersListActivity activity;
    /**
     * Fixed at construction, so every cancel on this instance passes the same flag.
     */
    private final boolean force;

    FoldersListCancelLockListener(SafeboxFoldersListActivity activity, boolean force) {
        super();
        this.activity = activity;
        this.force = force;
    }

    @Override
    public void onCancel() {
        SafeboxApplication.closeSafe(activity.getContext(), force);
    }
}
