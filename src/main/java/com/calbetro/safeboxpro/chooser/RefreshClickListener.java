/*
 * Handles the refresh button by calling Vibro.doShort with the dialog's context and then drawing a
 * new password from the current options.
 */
package com.calbetro.safeboxpro.chooser;

import android.view.View;

import com.calbetro.utils.Vibro;

class RefreshClickListener implements View.OnClickListener {
    final PasswordGeneratorDialog generator;

    RefreshClickListener(PasswordGeneratorDialog passwordGeneratorDialog) {
        this.generator = passwordGeneratorDialog;
    }

    @Override
    public void onClick(View v) {
        Vibro.doShort(generator.context);
        generator.generatePassword();
    }
}
