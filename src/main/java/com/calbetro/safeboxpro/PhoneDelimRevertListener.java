/*
 * Callback for the revert button of the phone delimiter dialog.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.AppDialog;
import com.calbetro.safeboxpro.chooser.PressCallback;

class PhoneDelimRevertListener implements PressCallback {
    final PhoneDelimClickListener clickListener;
    private final AppDialog dialog;

    PhoneDelimRevertListener( PhoneDelimClickListener phoneDelimClickListener,  AppDialog appDialog) {
        this.clickListener = phoneDelimClickListener;
        this.dialog = appDialog;
    }

    @Override
    public void onPress() {
        // Only rewrites the dialog's input with ";,", a default that passes the OK check; the
        // setting is saved only when OK is pressed.
        this.dialog.setInputText(";,");
    }
}
