/*
 * Runs when Yes is pressed in the first export dialog, and asks once more before exporting. It
 * vibrates an alert and shows a second red-alert dialog with a new title but the same message.
 * Only that dialog's Yes, through ExportFinalListener, starts the export; No or cancel end the
 * flow.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.AppDialog;
import com.calbetro.safeboxpro.chooser.PressCallback;
import com.calbetro.safeboxpro.utils.SafeboxAbstractActivity;
import com.calbetro.utils.Vibro;

class ExportConfirmListener implements PressCallback {
    final ExportClickListener clickListener;

    ExportConfirmListener(ExportClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onPress() {
        Vibro.doAlert(this.clickListener.activity.getContext());

        AppDialog ad2 = new AppDialog(this.clickListener.activity.getContext(),
                Integer.valueOf(SafeboxAbstractActivity.resolveAttributeId(this.clickListener.activity.getContext(),
                        R.attr.actionRedAlertDrawable)), new ExportConfirmCancelListener(this));

        ad2.setTitle(R.string.need_to_make_sure);
        ad2.setMessageRes(R.string.are_your_sure_to_external_export);
        ad2.setButton1Content(null, Integer.valueOf(R.string.yes), new ExportFinalListener(this));
        ad2.setButton2Content(null, Integer.valueOf(R.string.no), null);

        ad2.show();
    }
}
