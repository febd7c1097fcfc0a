/*
 * Checks the directory picked for import: it looks for "safebox.db" inside the "mySafebox/DB"
 * subpath and, if found, passes the "mySafebox" directory to the activity's doImport; otherwise it
 * shows an error toast.
 */
package com.calbetro.safeboxpro;

import android.util.Log;
import com.calbetro.safeboxpro.chooser.FileResultCallback;
import com.calbetro.safeboxpro.utils.AppLog;
import com.calbetro.utils.Toaster;
import com.calbetro.utils.Vibro;

import java.io.File;

class SelectFreeAppDirPickedCallback implements FileResultCallback {
    final SelectFreeAppDirClickListener owner;

    SelectFreeAppDirPickedCallback(SelectFreeAppDirClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onFileChosen(File f) {
        Vibro.doShort(owner.owner);
        File appDir = new File(f.toString() + "/" + "mySafebox");
        File dbFile = new File(appDir.toString() + "/" + "DB" + "/" + "safebox.db");
        AppLog.logInfo("SafeboxNewDB.init() open free app dir appDir=" + appDir.toString() + " " + dbFile.toString(), Log.INFO);
        if (dbFile.exists()) {
            // doImport gets the app directory, not the database file; picking "/sdcard" passes
            // "/sdcard/mySafebox".
            owner.owner.doImport(appDir);
        } else {
            Toaster.longError(owner.owner.getContext(), R.string.no_app_dir_in_selected_path);
        }
    }
}
