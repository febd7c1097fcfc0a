/*
 * Reports onCancelled to the selector listener when the picker dialog is cancelled, such as with
 * the back key.
 */
package com.calbetro.safeboxpro.chooser;

import android.content.DialogInterface;

class SelectorCancelListener implements DialogInterface.OnCancelListener {
    final TemplateSelector owner;

    SelectorCancelListener(TemplateSelector templateSelector) {
        owner = templateSelector;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        owner.selectorListener.onCancelled();
    }
}
