/*
 * Handles the generator's cancel button by closing the dialog and then reporting the cancel.
 * dismiss does not fire the dialog's cancel listener, so onCancel is reported once.
 */
package com.calbetro.safeboxpro.chooser;

import android.view.View;

class CancelButtonListener implements View.OnClickListener {
    final PasswordGeneratorDialog generator;

    CancelButtonListener(PasswordGeneratorDialog passwordGeneratorDialog) {
        this.generator = passwordGeneratorDialog;
    }

    @Override
    public void onClick(View v) {
        generator.dialog.dismiss();
        generator.callback.onCancel();
    }
}
