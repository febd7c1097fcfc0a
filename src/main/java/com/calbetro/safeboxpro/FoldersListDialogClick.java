/*
 * Click handler that vibrates briefly, then shows the no-license dialog when settings are
 * restricted, or else opens SafeboxBackupActivity with mode 1 for request code 3.
 */
package com.calbetro.safeboxpro;

import android.content.Intent;
import android.view.View;

import com.calbetro.safeboxpro.chooser.AppDialog;
import com.calbetro.safeboxpro.utils.AppSettings;
import com.calbetro.utils.Vibro;

class FoldersListDialogClick implements View.OnClickListener {
    final SafeboxFoldersListActivity activity;
    private final AppDialog dialog;

    FoldersListDialogClick(SafeboxFoldersListActivity activity, AppDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        Vibro.doShort(activity.getContext());
        if(AppSettings.isRestricted()) {
            SafeboxActivity.showNoLicenseDialog(activity.getContext());
        } else {
            activity.startActivityForResult((new Intent(activity.getContext(), SafeboxBackupActivity.class)).putExtra("mode", 1), 3);
        }

        // The owning dialog is dismissed on both branches, after the next screen or dialog has
        // been started.
        dialog.dismiss();
    }
}
