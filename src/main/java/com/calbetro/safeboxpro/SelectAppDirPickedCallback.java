/*
 * Takes the parent directory the user picked and looks for an existing database under its
 * "mySafeboxPro/DB" subpath. If a "safebox.db" is there it reports an error; if the app's own
 * database file is there it adopts that directory and closes the activity with RESULT_OK;
 * otherwise it tells the user no app directory was found.
 */
package com.calbetro.safeboxpro;

import android.app.Activity;
import android.util.Log;
import com.calbetro.safeboxpro.chooser.FileResultCallback;
import com.calbetro.safeboxpro.utils.AppLog;
import com.calbetro.safeboxpro.utils.AppSettings;
import com.calbetro.safeboxpro.utils.SafeboxDatabase;
import com.calbetro.utils.Toaster;

import java.io.File;

class SelectAppDirPickedCallback implements FileResultCallback {
    final SelectAppDirClickListener owner;

    SelectAppDirPickedCallback(SelectAppDirClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onFileChosen(File f) {
        // Picking "/sdcard" gives "/sdcard/mySafeboxPro", with the database expected in
        // "/sdcard/mySafeboxPro/DB" under the file name from SafeboxDatabase.
        File appDir = new File(f.toString() + "/" + "mySafeboxPro");
        File appDB = new File(appDir.toString() + "/" + "DB" + "/" + SafeboxDatabase.getDbFile().getName());
        AppLog.logInfo("SafeboxNewDB.init() open exist app dir appDir=" + appDir.toString() + " " + appDB.toString(), Log.INFO);
        if (new File(appDir.toString() + "/" + "DB" + "/" + "safebox.db").exists()) {
            Toaster.longError(owner.owner.getContext(), R.string.app_dir_or_file_free_already_exists);
        } else if (appDB.exists()) {
            // The directory is stored and state reset before finishing with RESULT_OK, so the
            // caller opens the newly selected database.
            AppSettings.setAppDir(appDir);
            AppSettings.resetState();
            owner.owner.setResult(Activity.RESULT_OK);
            owner.owner.finish();
        } else {
            Toaster.longError(owner.owner.getContext(), R.string.no_app_dir_in_selected_path);
        }
    }
}
