/*
 * Writes the text contents into the chosen folder under the name typed in the dialog. Success
 * shows a toast; any exception while opening, writing or closing is logged and reported in an
 * error window.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.AppDialog;
import com.calbetro.safeboxpro.chooser.PressCallback;
import com.calbetro.safeboxpro.utils.AppLog;
import com.calbetro.utils.Popuper;
import com.calbetro.utils.Toaster;

import java.io.File;
import java.io.FileOutputStream;

class WriteTextFileListener implements PressCallback {

    final SaveTextFileListener parent;
    private final File file;
    private final AppDialog dialog;
    private final String contents;

    WriteTextFileListener(SaveTextFileListener parent, File file, AppDialog dialog, String contents) {
        this.parent = parent;
        this.file = file;
        this.dialog = dialog;
        this.contents = contents;
    }

    @Override
    public void onPress() {
        try
        {
            // The name is read when OK is pressed and trimmed; for example, "  notes.txt " becomes
            // notes.txt.
            File outputFile = new File(file, dialog.getInputText().trim());
            FileOutputStream outputStream = null;
            try
            {
                // An existing file with the same name is overwritten.
                outputStream = new FileOutputStream(outputFile);
                // getBytes without arguments encodes with the platform's default charset.
                outputStream.write(contents.getBytes());
                Toaster.longInfo(parent.activity.getContext(), R.string.file_successfully_created);
            }
            finally
            {
                // The stream is closed even when writing fails, and a failure to close also
                // reaches the outer catch.
                if (outputStream != null) outputStream.close();
            }
        }
        catch (Exception e)
        {
            AppLog.logThrowable(e);
            Popuper.windowError(parent.activity, R.string.cant_create_file, null);
        }
    }
}
