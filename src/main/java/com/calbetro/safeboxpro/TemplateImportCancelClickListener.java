/*
 * Closes the import confirmation dialog when its cancel button is clicked, leaving the parsed
 * template unsaved and the database untouched.
 */
package com.calbetro.safeboxpro;

import android.view.View;

import com.calbetro.safeboxpro.chooser.AppDialog;

class TemplateImportCancelClickListener implements View.OnClickListener {
    final TemplateImportCallback parent;

    private final AppDialog dialog;

    TemplateImportCancelClickListener(TemplateImportCallback parent, AppDialog dialog) {
        this.parent = parent;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
