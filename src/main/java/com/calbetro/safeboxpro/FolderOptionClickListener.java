/*
 * Dismisses the dialog in every case, then checks AppSettings.isRestricted. If it returns true, it
 * shows the no-license dialog. Otherwise it sets skipOnPauseSave and calls chooseSyncService with
 * 3.
 */
package com.calbetro.safeboxpro;

import android.view.View;

import com.calbetro.safeboxpro.chooser.AppDialog;
import com.calbetro.safeboxpro.utils.AppSettings;
import com.calbetro.utils.Vibro;

class FolderOptionClickListener implements View.OnClickListener {

    final SafeboxFoldersListActivity activity;

    private final AppDialog dialog;

    FolderOptionClickListener(SafeboxFoldersListActivity activity, AppDialog dialog){
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        Vibro.doShort(activity.getContext());
        dialog.dismiss();

        if(AppSettings.isRestricted()){
            SafeboxActivity.showNoLicenseDialog(activity.getContext());
        } else {
            activity.skipOnPauseSave = true;
            activity.chooseSyncService(3);
        }

    }
}
