/*
 * Receives ExportTask's outcome and reports it in a popup on the preferences activity. It reaches
 * the activity through the chain of listeners that led to the export.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.tasks.ExportCallback;
import com.calbetro.safeboxpro.tasks.ExportTask;
import com.calbetro.utils.Popuper;

class ExportResultListener implements ExportCallback {
    final ExportFinalListener finalListener;

    ExportResultListener(ExportFinalListener finalListener) {
        this.finalListener = finalListener;
    }

    @Override
    public void onExportResult(int exportResult, String path) {
        // A failed export shows an error; a finished one reads "completed", and the path fills the
        // message placeholder.
        if (exportResult != ExportTask.SUCCESS) {
            // Every code other than ExportTask.SUCCESS takes this branch, and the path is not
            // shown.
            Popuper.windowError(this.finalListener.confirmListener.clickListener.activity.getContext(),
                    R.string.unknown_error, new ExportResultDismissListener(this));
            // The early return keeps the success popup from also appearing after an error.
            return;
        }
        Popuper.windowInfo(
                this.finalListener.confirmListener.clickListener.activity.getContext(),
                this.finalListener.confirmListener.clickListener.activity.getString(R.string.completed),
                this.finalListener.confirmListener.clickListener.activity.getString(R.string.extental_export_result,
                        new Object[]{path}), new ExportResultDismissListener(this));
    }
}
