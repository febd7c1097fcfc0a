/*
 * Cancel callback for the second export confirmation; its empty body means cancelling there starts
 * no export task.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.CancelCallback;

class ExportConfirmCancelListener implements CancelCallback {
    final ExportConfirmListener confirmListener;

    ExportConfirmCancelListener(ExportConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    @Override
    public void onCancel() {
    }
}
