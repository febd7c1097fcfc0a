/*
 * Cancel button handler for the single-object selector: it closes the dialog first and then
 * reports the cancellation to the selector's listener.
 */
package com.calbetro.safeboxpro.chooser;

import android.view.View;

class FileSelectCancelClickListener implements View.OnClickListener {
    final OneObjSelector selector;

    FileSelectCancelClickListener(OneObjSelector selector) {
        this.selector = selector;
    }

    @Override
    public void onClick(View view) {
        selector.dialog.dismiss();
        selector.listener.onCancel();
    }
}
