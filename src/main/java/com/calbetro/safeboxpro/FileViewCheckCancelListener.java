/*
 * Click handler that vibrates, dismisses the dialog and opens the external viewer. If the checkbox
 * is ticked, it first stores viewer choice 2 for the activity's file type.
 */
package com.calbetro.safeboxpro;

import android.view.View;

import com.calbetro.safeboxpro.chooser.AppDialog;
import com.calbetro.safeboxpro.utils.AppSettings;
import com.calbetro.safeboxpro.widgets.CheckBox;
import com.calbetro.utils.Vibro;

class FileViewCheckCancelListener implements View.OnClickListener {
    final SafeboxFileViewActivity activity;
    private final AppDialog dialog;
    private final CheckBox checkBox;

    FileViewCheckCancelListener(SafeboxFileViewActivity activity, AppDialog dialog, CheckBox checkBox) {
        this.activity = activity;
        this.dialog = dialog;
        this.checkBox = checkBox;
    }

    @Override
    public void onClick(View v) {
        Vibro.doShort(activity.getContext());

        dialog.dismiss();

        // Only fileType 2, stored via setImageViewer, and fileType 1, stored via setTextViewer,
        // are saved. For any other type the tick is ignored, and the external viewer still opens.
        if (checkBox.isChecked()) {
            if (activity.fileType == 2) {
                AppSettings.setImageViewer(2);
            }
            if (activity.fileType == 1) {
                AppSettings.setTextViewer(2);
            }
        }

        activity.openExternalViewer();
    }
}
