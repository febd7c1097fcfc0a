/*
 * Cancel callback for deleting the selected items; onCancel does nothing, so cancelling changes no
 * state.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.CancelCallback;

class DeleteSelectedCancelListener implements CancelCallback {

    final SafeboxFoldersListActivity activity;

    DeleteSelectedCancelListener(SafeboxFoldersListActivity activity){
        this.activity = activity;
    }

    @Override
    public void onCancel() {
        // do nothing
    }
}
