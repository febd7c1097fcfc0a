/*
 * Handles the button that moves from the basic to the enhanced new-database layout. Restricted
 * installs get the no-license dialog and stop there; otherwise a warning dialog asks for
 * confirmation, and a yes makes NewDbConfirmListener swap the layouts.
 */
package com.calbetro.safeboxpro;

import android.view.View;

import com.calbetro.safeboxpro.chooser.AppDialog;
import com.calbetro.safeboxpro.utils.AppSettings;
import com.calbetro.safeboxpro.utils.SafeboxAbstractActivity;
import com.calbetro.utils.Vibro;

class NewDbClickListener implements View.OnClickListener {
    final SafeboxNewDBActivity owner;

    NewDbClickListener(SafeboxNewDBActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        Vibro.doShort(owner);
        // The early return skips the dialog entirely, so the layout cannot change without a
        // license.
        if (AppSettings.isRestricted()) {
            SafeboxActivity.showNoLicenseDialog(owner.context);
            return;
        } else {
            AppDialog appDialog = new AppDialog(owner.context, Integer.valueOf(SafeboxAbstractActivity.resolveAttributeId(owner.context, R.attr.actionWarningDrawable)), new NewDbCancelListener(this));
            appDialog.setTitle(R.string.confirmation);
            appDialog.setMessageRes(R.string.are_you_sure_to_use_newdb_enhanced);
            appDialog.setButton1Content(null, Integer.valueOf(R.string.yes), new NewDbConfirmListener(this));
            appDialog.setButton2Content(null, Integer.valueOf(R.string.no), null);
            appDialog.show();
        }
    }
}
