/*
 * Reports onCancelled when the confirm dialog is cancelled some other way than its button, such as
 * with the back key.
 */
package com.calbetro.safeboxpro.chooser;

import android.content.DialogInterface;

class ConfirmCancelListener implements DialogInterface.OnCancelListener {
    final TemplateSelector owner;

    ConfirmCancelListener(TemplateSelector templateSelector) {
        owner = templateSelector;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        owner.listener.onCancelled();
    }
}
