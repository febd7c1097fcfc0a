/*
 * Accepts the generated password. It closes the dialog, saves the chosen options unless the
 * generator is restricted, and passes the last generated password to the callback.
 */
package com.calbetro.safeboxpro.chooser;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

class SaveButtonListener implements View.OnClickListener {
    final PasswordGeneratorDialog generator;

    SaveButtonListener(PasswordGeneratorDialog passwordGeneratorDialog) {
        this.generator = passwordGeneratorDialog;
    }

    @Override
    public void onClick(View v) {
        generator.dialog.dismiss();
        if (!generator.restricted) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(generator.context);
            
            SharedPreferences.Editor edit = preferences.edit();
            // These keys must stay identical to the private key constants in
            // PasswordGeneratorDialog, which reads them back.
            edit.putBoolean("password_generator_easytoremember", generator.easyToRememberBox.isChecked());
            // With easy-to-remember on, the set boxes hold forced states, so the stored set
            // choices are left untouched and syncOptions restores them when the mode is turned
            // off.
            if (!generator.easyToRememberBox.isChecked()) {
                edit.putBoolean("password_generator_uppercase", generator.uppercaseBox.isChecked());
                edit.putBoolean("password_generator_lowercase", generator.lowercaseBox.isChecked());
                edit.putBoolean("password_generator_numbers", generator.numbersBox.isChecked());
                edit.putBoolean("password_generator_sybmols", generator.symbolsBox.isChecked());
            }
            edit.putInt("password_generator_length", Integer.valueOf(generator.lengthView.getTag().toString()));
            // commit writes synchronously, so the options are stored before the callback runs.
            edit.commit();
        }
        
        generator.callback.onPasswordSelected(generator.password);
    }
}
