/*
 * Second step of the database reset: after the first yes, it shows a red-alert dialog asking
 * again, with an alert vibration. Only a yes here reaches ResetDbFinalConfirmListener, which runs
 * the reset; no or cancel ends the flow.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.AppDialog;
import com.calbetro.safeboxpro.chooser.PressCallback;
import com.calbetro.safeboxpro.utils.SafeboxAbstractActivity;
import com.calbetro.utils.Vibro;

class ResetDbConfirmListener implements PressCallback {
    final ResetDbPreferenceClickListener owner;

    ResetDbConfirmListener(ResetDbPreferenceClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onPress() {
        // The context comes from the settings activity two levels up, through
        // ResetDbPreferenceClickListener.
        AppDialog appDialog = new AppDialog(owner.owner.getContext(), Integer.valueOf(SafeboxAbstractActivity.resolveAttributeId(owner.owner.getContext(), R.attr.actionRedAlertDrawable)), new ResetDbFinalCancelListener(this));
        appDialog.setTitle(R.string.need_to_make_sure);
        appDialog.setMessageRes(R.string.are_your_really_want_to_reset_database);
        appDialog.setButton1Content(null, Integer.valueOf(R.string.yes), new ResetDbFinalConfirmListener(this));
        appDialog.setButton2Content(null, Integer.valueOf(R.string.no), null);
        appDialog.show();
        Vibro.doAlert(owner.owner.getContext());
    }
}
