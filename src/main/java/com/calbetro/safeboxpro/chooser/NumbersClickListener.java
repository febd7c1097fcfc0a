/*
 * Draws a new password when the numbers box is clicked, so the shown password follows the box's
 * new state.
 */
package com.calbetro.safeboxpro.chooser;

import android.view.View;

class NumbersClickListener implements View.OnClickListener {
    final PasswordGeneratorDialog generator;

    NumbersClickListener(PasswordGeneratorDialog passwordGeneratorDialog) {
        this.generator = passwordGeneratorDialog;
    }

    @Override
    public void onClick(View v) {
        generator.generatePassword();
    }
}
