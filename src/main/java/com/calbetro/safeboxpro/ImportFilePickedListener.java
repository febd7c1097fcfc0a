/*
 * Receives the file chosen for import. After a short vibration it logs the path, stores the file
 * as the activity's selection and shows its path in the file field. Cancelling leaves the previous
 * selection untouched.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.SingleFileCallback;
import com.calbetro.safeboxpro.utils.AppLog;
import com.calbetro.utils.Vibro;

import java.io.File;

class ImportFilePickedListener implements SingleFileCallback {
    /**
     * Конструктор
     *
     * @param parentActivity ссылка на вызывающую деятельность
     */
    ImportFilePickedListener(SafeboxImportActivity parentActivity) {
	super();
	this.activity = parentActivity;
    }

    final SafeboxImportActivity activity;

    @Override
    public void onFileSelected(File file) {
	Vibro.doShort(activity.context);
	AppLog.logInfo("SafeboxImportActivity.selectFile() selected file " + file.toString());
	activity.selectedFile = file;
	activity.applicationFileView.setText(activity.selectedFile.toString());
    }

    @Override
    public void onCancel() {
    }
}
