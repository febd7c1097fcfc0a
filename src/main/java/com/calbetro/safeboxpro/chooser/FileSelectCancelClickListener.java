package com.calbetro.safeboxpro.chooser;

import android.view.View;

/**
 * Cancel button for a single-object selector: closes the dialog, then reports the cancel.
 */
class FileSelectCancelClickListener implements View.OnClickListener {
    final OneObjSelector dialog;

    FileSelectCancelClickListener(OneObjSelector onefileselector) {
        dialog = onefileselector;
    }

    @Override
    public void onClick(View view) {
        dialog.dialog.dismiss();
        dialog.listener.onCancel();
    }
}
