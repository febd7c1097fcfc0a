/*
 * Checks a directory chosen in the chooser and, if a new app directory could be made under it,
 * writes that directory's path into the path field; otherwise it shows an error toast. Nothing is
 * created for good: the check makes a directory and deletes it again.
 */
package com.calbetro.safeboxpro;

import android.widget.EditText;

import com.calbetro.safeboxpro.chooser.FileResultCallback;
import com.calbetro.safeboxpro.utils.SafeboxDatabase;
import com.calbetro.utils.Toaster;

import java.io.File;

class AppDirPickedCallback implements FileResultCallback {
    final AppDirPickClickListener owner;
    private final EditText pathField;

    AppDirPickedCallback(AppDirPickClickListener owner, EditText pathField) {
        this.owner = owner;
        this.pathField = pathField;
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onFileChosen(File f) {
        // For a chosen f of "/sdcard", the app directory is "/sdcard/mySafeboxPro" and both
        // database paths lie in its "DB" subdirectory.
        File newAppDir = new File(f.toString() + "/" + "mySafeboxPro");
        File newDbDir = new File(newAppDir.toString() + "/" + "DB");
        File newDbFile = new File(newAppDir.toString() + "/" + "DB" + "/" + SafeboxDatabase.getDbFile().getName());
        File newDbFreeFile = new File(newAppDir.toString() + "/" + "DB" + "/" + "safebox.db");
        boolean possible = true;
        // The "safebox.db" check comes first, so when both files exist only its message is shown.
        if (newDbFreeFile.exists()) {
            Toaster.longError(owner.owner.getContext(), R.string.app_dir_or_file_free_already_exists);
        } else if (newDbFile.exists()) {
            Toaster.longError(owner.owner.getContext(), R.string.app_dir_or_file_already_exists);
        } else {
            // probe that the directory can be created, then remove it again
            if (!(newAppDir.isDirectory())) {
                if (!(newAppDir.mkdir())) {
                    possible = false;
                } else {
                    newAppDir.delete();
                }
            } else if (!(newDbDir.isDirectory())) {
                if (!(newDbDir.mkdir())) {
                    possible = false;
                } else {
                    newDbDir.delete();
                }
            }
        }
        if (possible) {
            pathField.setText(newAppDir.toString());
        } else {
            Toaster.longError(owner.owner.getContext(), R.string.cant_use_this_path_for_app_dir);
        }
    }
}
