/*
 * Cancel button of the template picker: closes the dialog and reports onCancelled to the selector
 * listener.
 */
package com.calbetro.safeboxpro.chooser;

import android.view.View;

class SelectorCancelClick implements View.OnClickListener {
    final TemplateSelector owner;

    SelectorCancelClick(TemplateSelector templateSelector) {
        owner = templateSelector;
    }

    @Override
    public void onClick(View view) {
        owner.dialog.dismiss();
        owner.selectorListener.onCancelled();
    }
}
