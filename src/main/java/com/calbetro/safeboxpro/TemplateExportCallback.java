/*
 * Receives the export folder picked by the user and asks for a file name in an input dialog.
 * Pressing OK passes the folder, the dialog and the template to TemplateFileWriter, which writes
 * the file. Both callbacks give a short vibration.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.AppDialog;
import com.calbetro.safeboxpro.chooser.FileResultCallback;
import com.calbetro.safeboxpro.utils.SafeboxTemplate;
import com.calbetro.utils.Vibro;

import java.io.File;

class TemplateExportCallback implements FileResultCallback {
    final SafeboxTemplatesListActivity activity;

    TemplateExportCallback(SafeboxTemplatesListActivity activity, SafeboxTemplate template) {
        this.activity = activity;
        this.template = template;
    }

    private final SafeboxTemplate template;

    @Override
    public void onFileChosen(File file) {
        Vibro.doShort(activity.getContext());

        AppDialog dialog = new AppDialog(activity.getContext(), activity.resolveAttributeId(R.attr.actionSaveDrawable), new ExportFilenameCancelListener(this));

        dialog.setTitle(R.string.template_filename);
        dialog.setMessageText((String) null);
        // The default name swaps spaces for underscores and adds .sbtl; for example, the title My
        // Bank becomes My_Bank.sbtl.
        dialog.setInputText(template.getTitle().replace(' ', '_') + ".sbtl");
        // The dialog itself is passed on so the writer reads the name as finally typed, not this
        // default.
        dialog.setButton1Content(activity.resolveAttributeId(R.attr.actionOkDrawable), R.string.ok, new TemplateFileWriter(this, file, dialog, template));
        dialog.setButton2Content(activity.resolveAttributeId(R.attr.actionCancelDrawable), R.string.cancel, null);
        dialog.show();
    }

    @Override
    public void onCancel() {
        Vibro.doShort(activity.getContext());
    }
}
