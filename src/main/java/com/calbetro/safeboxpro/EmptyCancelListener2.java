package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.CancelCallback;

/**
 * Cancel callback for dialogs where cancelling must leave state unchanged.
 */
class EmptyCancelListener2 implements CancelCallback {

    final SafeboxFoldersListActivity activity;

    EmptyCancelListener2(SafeboxFoldersListActivity activity){
        this.activity = activity;
    }

    @Override
    public void onCancel() {
        // do nothing
    }
}
