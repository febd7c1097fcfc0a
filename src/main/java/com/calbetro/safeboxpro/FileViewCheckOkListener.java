/*
 * Click handler that vibrates, dismisses the dialog and opens the internal viewer. If the checkbox
 * is ticked, it first stores viewer choice 1 for the activity's file type.
 */
package com.calbetro.safeboxpro;

import android.view.View;

import com.calbetro.safeboxpro.chooser.AppDialog;
import com.calbetro.safeboxpro.utils.AppSettings;
import com.calbetro.safeboxpro.widgets.CheckBox;
import com.calbetro.utils.Vibro;

class FileViewCheckOkListener implements View.OnClickListener {
    final SafeboxFileViewActivity activity;
    private final AppDialog dialog;
    private final CheckBox checkBox;

    FileViewCheckOkListener(SafeboxFileViewActivity activity, AppDialog dialog, CheckBox checkBox) {
        this.activity = activity;
        this.dialog = dialog;
        this.checkBox = checkBox;
    }

    @Override
    public void onClick(View v) {
        Vibro.doShort(activity.getContext());

        dialog.dismiss();

        // fileType 2 is saved through setImageViewer and fileType 1 through setTextViewer. Other
        // types store nothing but still open the internal viewer.
        if (checkBox.isChecked()) {
            if (activity.fileType == 2) {
                AppSettings.setImageViewer(1);
            }
            if (activity.fileType == 1) {
                AppSettings.setTextViewer(1);
            }
        }

        activity.openInternalViewer();
    }
}
