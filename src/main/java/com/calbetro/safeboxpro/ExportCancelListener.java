/*
 * Cancel callback for the first export confirmation dialog; its empty body means cancelling starts
 * no export.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.CancelCallback;

class ExportCancelListener implements CancelCallback {
    final ExportClickListener clickListener;

    ExportCancelListener(ExportClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onCancel() {
    }
}
