/*
 * After a folder is chosen, asks for the name of the text file. The dialog is prefilled with the
 * base name plus .txt. Its OK button hands the folder, the dialog and the contents to
 * WriteTextFileListener, which writes the file.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.AppDialog;
import com.calbetro.safeboxpro.chooser.FileResultCallback;
import com.calbetro.utils.Vibro;

import java.io.File;

class SaveTextFileListener implements FileResultCallback {

    final SafeboxCardViewActivity activity;
    private final String baseName;
    private final String contents;

    SaveTextFileListener(SafeboxCardViewActivity activity, String baseName, String contents) {
        this.activity = activity;
        this.baseName = baseName;
        this.contents = contents;
    }

    @Override
    public void onFileChosen(File file) {
        Vibro.doShort(activity.getContext());
        final AppDialog dlg = new AppDialog(activity.getContext(),
                activity.resolveAttributeId(R.attr.actionSaveDrawable),
                new SaveTextCancelListener(this));
        dlg.setTitle(R.string.file_name);
        dlg.setMessageText(null);
        // For example, a base name of "Bank - PIN" prefills "Bank - PIN.txt".
        dlg.setInputText(baseName.concat(".txt"));
        dlg.setButton1Content(activity.resolveAttributeId(R.attr.actionOkDrawable), R.string.ok,
                new WriteTextFileListener(this, file, dlg, contents));
        // The cancel button gets no callback.
        dlg.setButton2Content(activity.resolveAttributeId(R.attr.actionCancelDrawable), R.string.cancel, null);
        dlg.show();
    }

    @Override
    public void onCancel() {
        // The only response to a cancelled folder choice is a short vibration.
        Vibro.doShort(activity.getContext());
    }
}
