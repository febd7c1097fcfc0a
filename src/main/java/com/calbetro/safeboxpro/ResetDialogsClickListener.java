/*
 * On click, gives a short vibration and asks for confirmation before resetting dialog adjustments.
 * Only the OK button, through ResetDialogsOkListener, performs the reset. Cancel has no callback
 * and the dialog's cancel callback is the empty ResetDialogsCancelListener, so both leave the
 * settings untouched.
 */
package com.calbetro.safeboxpro;

import android.preference.Preference;

import com.calbetro.safeboxpro.chooser.AppDialog;
import com.calbetro.utils.Vibro;

class ResetDialogsClickListener implements Preference.OnPreferenceClickListener {
    final SafeboxSettingsActivity activity;

    ResetDialogsClickListener( SafeboxSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick( Preference preference) {
        Vibro.doShort( this.activity.getContext());
         AppDialog appDialog = new  AppDialog( this.activity.getContext(), Integer.valueOf( this.activity.resolveAttributeId(R.attr.actionQuestionDrawable)), new ResetDialogsCancelListener( this));
        appDialog.setTitle(R.string.confirmation);
        appDialog.setMessageRes(R.string.are_you_sure_to_reset_dialogs_adjustments);
        int resolveAttributeId =  this.activity.resolveAttributeId(R.attr.actionOkDrawable);
        appDialog.setButton1Content( Integer.valueOf(resolveAttributeId), Integer.valueOf(R.string.ok), new ResetDialogsOkListener( this));
        appDialog.setButton2Content( Integer.valueOf(this.activity.resolveAttributeId(R.attr.actionCancelDrawable)), Integer.valueOf(R.string.cancel), null);
        appDialog.show();
        // Returning false leaves the click to the preference's default handling.
        return false;
    }
}
