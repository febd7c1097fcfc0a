/*
 * Cancel callback tied to the folders list activity; cancelling takes no action and leaves the
 * current screen as it is.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.CancelCallback;

class CancelListener implements CancelCallback {
    final SafeboxFoldersListActivity activity;

    CancelListener(SafeboxFoldersListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel() {
        // do nothing
    }

}
