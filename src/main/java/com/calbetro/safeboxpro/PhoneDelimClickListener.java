/*
 * On click, gives a short vibration and opens an input dialog prefilled with the stored phone
 * delimiter symbols. OK checks and saves through PhoneDelimOkListener, Cancel gets no callback,
 * and the third button writes the default set into the input through PhoneDelimRevertListener.
 * Both of those listeners share this dialog instance to read or replace its text.
 */
package com.calbetro.safeboxpro;

import android.preference.Preference;

import com.calbetro.safeboxpro.chooser.AppDialog;
import com.calbetro.safeboxpro.utils.AppSettings;
import com.calbetro.utils.Vibro;

class PhoneDelimClickListener implements Preference.OnPreferenceClickListener {
    final SafeboxSettingsActivity activity;

    PhoneDelimClickListener( SafeboxSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick( Preference preference) {
        Vibro.doShort( this.activity.getContext());
         AppDialog appDialog = new  AppDialog( this.activity.getContext(), Integer.valueOf( this.activity.resolveAttributeId(R.attr.actionCoffeeDrawable)), new PhoneDelimCancelListener( this));
        appDialog.setTitle(R.string.phone_delim_symbols_settings_title);
        appDialog.setMessageText( (String) null);
        appDialog.setInputText( AppSettings.getPhoneDelimSymbols());
        int resolveAttributeId =  this.activity.resolveAttributeId(R.attr.actionOkDrawable);
        appDialog.setButton1Content( Integer.valueOf(resolveAttributeId), Integer.valueOf(R.string.ok), new PhoneDelimOkListener( this, appDialog, preference));
        appDialog.setButton2Content( Integer.valueOf(this.activity.resolveAttributeId(R.attr.actionCancelDrawable)), Integer.valueOf(R.string.cancel), null);
        // The revert listener holds the dialog because it only changes the input text; the setting
        // itself is saved only through OK.
        appDialog.setButton3NoDismiss( Integer.valueOf(R.string.revert_to_default), true, new PhoneDelimRevertListener( this, appDialog));
        appDialog.show();
        return false;
    }
}
