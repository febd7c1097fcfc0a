/*
 * Cancel callback for the import confirmation dialog; its empty body means cancelling does
 * nothing.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.CancelCallback;

class ImportCancelListener implements CancelCallback {
    final ImportPromptDismissListener owner;

    ImportCancelListener(ImportPromptDismissListener owner) {
        this.owner = owner;
    }

    @Override
    public void onCancel() {
    }
}
