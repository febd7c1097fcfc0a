/*
 * Forwards a cancel of the generator dialog that did not come through its buttons, such as a back
 * press, to the caller's onCancel.
 */
package com.calbetro.safeboxpro.chooser;

import android.content.DialogInterface;

class GeneratorCancelListener implements android.content.DialogInterface.OnCancelListener {
    final PasswordGeneratorDialog generator;

    GeneratorCancelListener(PasswordGeneratorDialog generator) {
        this.generator = generator;
    }

    @Override
    public void onCancel(DialogInterface arg0) {
        generator.callback.onCancel();
    }
}
