/*
 * Cancel button of the confirm dialog: closes it and reports onCancelled, since dismiss() does not
 * fire the dialog's cancel listener.
 */
package com.calbetro.safeboxpro.chooser;

import android.view.View;

class ConfirmCancelClick implements View.OnClickListener {
    final TemplateSelector owner;

    ConfirmCancelClick(TemplateSelector templateSelector) {
        owner = templateSelector;
    }

    @Override
    public void onClick(View view) {
        owner.dialog.dismiss();
        owner.listener.onCancelled();
    }
}
