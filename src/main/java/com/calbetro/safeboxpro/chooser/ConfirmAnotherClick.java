/*
 * Select-another button of the confirm dialog: closes the dialog, then tells the listener to offer
 * a different template.
 */
package com.calbetro.safeboxpro.chooser;

import android.view.View;

class ConfirmAnotherClick implements View.OnClickListener {
    final TemplateSelector owner;

    ConfirmAnotherClick(TemplateSelector templateSelector) {
        owner = templateSelector;
    }

    @Override
    public void onClick(View view) {
        owner.dialog.dismiss();
        owner.listener.onSelectAnother();
    }
}
