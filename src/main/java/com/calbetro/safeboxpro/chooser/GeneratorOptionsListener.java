/*
 * Runs when the easy-to-remember box is clicked. syncOptions first shows or hides the
 * character-set boxes, and then a password is drawn with the new options.
 */
package com.calbetro.safeboxpro.chooser;

import android.view.View;

class GeneratorOptionsListener implements View.OnClickListener {
    final PasswordGeneratorDialog generator;

    GeneratorOptionsListener(PasswordGeneratorDialog passwordGeneratorDialog) {
        this.generator = passwordGeneratorDialog;
    }

    @Override
    public void onClick(View v) {
        generator.syncOptions();
        generator.generatePassword();
    }
}
