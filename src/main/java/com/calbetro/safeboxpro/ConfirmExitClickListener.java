/*
 * Works like the plain close confirmation, but calls SafeboxDatabase.dropBackupNotify before
 * closing the safe. The dialog is dismissed before either step.
 */
package com.calbetro.safeboxpro;

import android.view.View;

import com.calbetro.safeboxpro.chooser.AppDialog;
import com.calbetro.safeboxpro.utils.SafeboxApplication;
import com.calbetro.safeboxpro.utils.SafeboxDatabase;
import com.calbetro.utils.Vibro;

class ConfirmExitClickListener implements View.OnClickListener {

    final SafeboxFoldersListActivity activity;

    private final AppDialog dialog;

    private final boolean force;

    ConfirmExitClickListener(SafeboxFoldersListActivity activity, AppDialog dialog, boolean force){
        this.activity = activity;
        this.dialog = dialog;
        this.force = force;
    }

    @Override
    public void onClick(View view) {
        Vibro.doShort(activity.getContext());

        dialog.dismiss();

        // Called before closeSafe, so this database step finishes before the close begins.
        SafeboxDatabase.dropBackupNotify();

        SafeboxApplication.closeSafe(activity.getContext(), force);
    }
}
