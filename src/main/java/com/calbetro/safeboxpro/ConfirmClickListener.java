/*
 * Confirms closing the safe from a dialog. It vibrates briefly, dismisses the dialog, then calls
 * closeSafe with the force flag given at construction.
 */
package com.calbetro.safeboxpro;

import android.view.View;

import com.calbetro.safeboxpro.chooser.AppDialog;
import com.calbetro.safeboxpro.utils.SafeboxApplication;
import com.calbetro.utils.Vibro;

class ConfirmClickListener implements View.OnClickListener {

    final SafeboxFoldersListActivity activity;

    private final AppDialog dialog;

    /**
     * Passed unchanged to closeSafe.
     */
    private final boolean force;

    ConfirmClickListener(SafeboxFoldersListActivity activity, AppDialog dialog, boolean force){
        this.activity = activity;
        this.dialog = dialog;
        this.force = force;
    }

    @Override
    public void onClick(View view) {
        Vibro.doShort(activity.getContext());
        dialog.dismiss();
        SafeboxApplication.closeSafe(activity.getContext(), force);
    }
}
