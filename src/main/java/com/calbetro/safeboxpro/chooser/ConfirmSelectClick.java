/*
 * Select button of the confirm dialog: closes it and passes back the template rid captured when
 * the button was wired.
 */
package com.calbetro.safeboxpro.chooser;

import android.view.View;

class ConfirmSelectClick implements View.OnClickListener {
    final TemplateSelector owner;

    ConfirmSelectClick(TemplateSelector templateSelector, String rid) {
        owner = templateSelector;
        templateRid = rid;
    }

    private final String templateRid;

    @Override
    public void onClick(View view) {
        owner.dialog.dismiss();
        owner.listener.onTemplateSelected(templateRid);
    }
}
