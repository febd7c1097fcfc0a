/*
 * Receives the files picked for the card and asks whether to destroy the originals. The yes button
 * hands the files to ConfirmDestroyPressListener, which checks storage access before inserting and
 * destroying them. The no button hands them to CancelDestroyPressListener, which inserts them
 * without destroying. Cancelling the picker or the dialog does nothing.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.AppDialog;
import com.calbetro.safeboxpro.chooser.MultipleFilesCallback;
import com.calbetro.safeboxpro.utils.AppLog;

import java.io.File;

class FileSelectionListener implements MultipleFilesCallback {

    final SafeboxCardViewActivity activity;

    FileSelectionListener(SafeboxCardViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFilesSelected(File[] files) {
        AppLog.logInfo("SafeboxCardViewActivity.onFilesSelected() count=" + files.length);
        AppDialog dialog = new AppDialog(activity.getContext(), activity.resolveAttributeId(R.attr.actionRedAlertDrawable), new DestroyDialogCancelListener(this));
        dialog.setTitle(R.string.destroy_files);
        dialog.setMessageRes(R.string.destroy_files_question);
        dialog.setButton1Content(null, R.string.yes, new ConfirmDestroyPressListener(this, files));
        dialog.setButton2Content(null, R.string.no, new CancelDestroyPressListener(this, files));
        dialog.show();
    }

    @Override
    public void onCancel() {
    }
}
