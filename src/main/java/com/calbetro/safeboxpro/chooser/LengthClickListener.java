/*
 * Opens a chooser for the password length when the length label is tapped. The choices are the
 * strings of the passgen_len_values array, and LengthSelectListener applies the picked value to
 * the generator.
 */
package com.calbetro.safeboxpro.chooser;

import android.view.View;

import com.calbetro.safeboxpro.R;

import java.util.Arrays;

class LengthClickListener implements View.OnClickListener {
    final PasswordGeneratorDialog generator;

    LengthClickListener(PasswordGeneratorDialog passwordGeneratorDialog) {
        this.generator = passwordGeneratorDialog;
    }

    @Override
    public void onClick(View v) {
        new OneObjSelector(
                generator.context, null, R.string.select_password_lenght,
                Arrays.asList(generator.context.getResources().getStringArray(R.array.passgen_len_values)),
                new LengthSelectListener(this)
        ).clearSelection();
    }
}
