/*
 * Cancel callback for the export filename dialog; cancelling does nothing, so no file is written.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.CancelCallback;

class ExportFilenameCancelListener implements CancelCallback {
    final TemplateExportCallback parent;

    ExportFilenameCancelListener(TemplateExportCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onCancel() {
    }
}
