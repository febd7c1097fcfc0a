/*
 * Cancel callback for the reset-dialogs confirmation; onCancel does nothing, so no dialog
 * adjustments are removed.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.CancelCallback;

class ResetDialogsCancelListener implements CancelCallback {
    final ResetDialogsClickListener clickListener;

    ResetDialogsCancelListener( ResetDialogsClickListener resetDialogsClickListener) {
        this.clickListener = resetDialogsClickListener;
    }

    @Override
    public void onCancel() {
    }
}
