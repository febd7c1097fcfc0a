/*
 * On click, gives a short vibration and opens an input dialog prefilled with the stored
 * password-generator symbols. OK validates and saves through PassgenOkListener, Cancel gets no
 * callback, and the third button fills in the defaults through PassgenRevertListener. The OK and
 * revert listeners both hold this dialog instance so they can read and write its text.
 */
package com.calbetro.safeboxpro;

import android.preference.Preference;

import com.calbetro.safeboxpro.chooser.AppDialog;
import com.calbetro.safeboxpro.utils.AppSettings;
import com.calbetro.utils.Vibro;

class PassgenSymbolsClickListener implements Preference.OnPreferenceClickListener {
    final SafeboxSettingsActivity activity;

    PassgenSymbolsClickListener( SafeboxSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick( Preference preference) {
        Vibro.doShort( this.activity.getContext());
         AppDialog appDialog = new  AppDialog( this.activity.getContext(), Integer.valueOf( this.activity.resolveAttributeId(R.attr.actionCoffeeDrawable)), new PassgenCancelListener( this));
        appDialog.setTitle(R.string.passgen_symbols_settings_title);
        appDialog.setMessageText( (String) null);
        appDialog.setInputText( AppSettings.getPassgenSymbols());
        int resolveAttributeId =  this.activity.resolveAttributeId(R.attr.actionOkDrawable);
        appDialog.setButton1Content( Integer.valueOf(resolveAttributeId), Integer.valueOf(R.string.ok), new PassgenOkListener( this, appDialog, preference));
        appDialog.setButton2Content( Integer.valueOf(this.activity.resolveAttributeId(R.attr.actionCancelDrawable)), Integer.valueOf(R.string.cancel), null);
        // The revert listener gets the dialog itself because it only rewrites the input text;
        // saving still goes through OK.
        appDialog.setButton3NoDismiss( Integer.valueOf(R.string.revert_to_default), true, new PassgenRevertListener( this, appDialog));
        appDialog.show();
        return false;
    }
}
