/*
 * Callback for the revert-to-default button of the password-generator symbols dialog.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.AppDialog;
import com.calbetro.safeboxpro.chooser.PressCallback;

class PassgenRevertListener implements PressCallback {
    final PassgenSymbolsClickListener clickListener;
    private final AppDialog dialog;

    PassgenRevertListener( PassgenSymbolsClickListener passgenSymbolsClickListener,  AppDialog appDialog) {
        this.clickListener = passgenSymbolsClickListener;
        this.dialog = appDialog;
    }

    @Override
    public void onPress() {
        // Only the dialog's input text is replaced with the default symbol set; nothing is stored
        // until OK is pressed.
        this.dialog.setInputText("!@#$%&*()+=?:/.");
    }
}
