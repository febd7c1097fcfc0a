/*
 * On click, gives a short vibration and asks for confirmation before resetting the default viewer
 * settings. Only OK, through ResetSettingsOkListener, performs the reset. Cancel has no callback
 * and the dialog's cancel callback is the empty ResetSettingsCancelListener, so both leave the
 * settings unchanged.
 */
package com.calbetro.safeboxpro;

import android.preference.Preference;

import com.calbetro.safeboxpro.chooser.AppDialog;
import com.calbetro.utils.Vibro;

class ResetSettingsClickListener implements Preference.OnPreferenceClickListener {
    final SafeboxSettingsActivity activity;

    ResetSettingsClickListener( SafeboxSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick( Preference preference) {
        Vibro.doShort( this.activity.getContext());
         AppDialog appDialog = new  AppDialog( this.activity.getContext(), Integer.valueOf( this.activity.resolveAttributeId(R.attr.actionQuestionDrawable)), new ResetSettingsCancelListener( this));
        appDialog.setTitle(R.string.confirmation);
        appDialog.setMessageRes(R.string.are_you_sure_to_reset_settings_of_default_viewers);
        int resolveAttributeId =  this.activity.resolveAttributeId(R.attr.actionOkDrawable);
        appDialog.setButton1Content( Integer.valueOf(resolveAttributeId), Integer.valueOf(R.string.ok), new ResetSettingsOkListener( this));
        appDialog.setButton2Content( Integer.valueOf(this.activity.resolveAttributeId(R.attr.actionCancelDrawable)), Integer.valueOf(R.string.cancel), null);
        appDialog.show();
        // Returning false leaves the click to the preference's default handling.
        return false;
    }
}
