/*
 * Cancel callback for the dialog that asks to delete a template still holding cards; cancelling
 * does nothing.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.CancelCallback;

class DeleteContentsCancelListener implements CancelCallback {
    final DeleteTemplateConfirmListener parent;

    DeleteContentsCancelListener(DeleteTemplateConfirmListener parent) {
        this.parent = parent;
    }

    @Override
    public void onCancel() {
    }
}
