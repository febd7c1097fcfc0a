/*
 * Draws a new password when the symbols box is clicked, so the shown password follows the box's
 * new state.
 */
package com.calbetro.safeboxpro.chooser;

import android.view.View;

class SymbolsClickListener implements View.OnClickListener {
    final PasswordGeneratorDialog generator;

    SymbolsClickListener(PasswordGeneratorDialog passwordGeneratorDialog) {
        this.generator = passwordGeneratorDialog;
    }

    @Override
    public void onClick(View v) {
        generator.generatePassword();
    }
}
