/*
 * Take-away button of the template picker, wired only when allowTakeAway is set: closes the dialog
 * and reports onTakeAway.
 */
package com.calbetro.safeboxpro.chooser;

import android.view.View;

class TakeAwayClick implements View.OnClickListener {
    final TemplateSelector owner;

    TakeAwayClick(TemplateSelector templateSelector) {
        owner = templateSelector;
    }

    @Override
    public void onClick(View view) {
        owner.dialog.dismiss();
        owner.selectorListener.onTakeAway();
    }
}
