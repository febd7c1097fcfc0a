/*
 * Dismiss callback for the export result popup; its empty body means closing the popup triggers
 * nothing further.
 */
package com.calbetro.safeboxpro;

import com.calbetro.utils.Popuper;

class ExportResultDismissListener implements Popuper.OnDismiss {
    final ExportResultListener resultListener;

    ExportResultDismissListener(ExportResultListener resultListener) {
        this.resultListener = resultListener;
    }

    @Override
    public void onDismiss() {
    }
}
