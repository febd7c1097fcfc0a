/*
 * Opens a directory chooser so the user can pick where the app directory will be created. The
 * choice comes back through AppDirPickedCallback, which writes the result into the same path
 * field.
 */
package com.calbetro.safeboxpro;

import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.calbetro.safeboxpro.chooser.FileSelector;
import com.calbetro.safeboxpro.utils.AppLog;
import com.calbetro.utils.Vibro;

import java.io.File;

class AppDirPickClickListener implements View.OnClickListener {
    final SafeboxNewDBActivity owner;
    private final EditText pathField;

    AppDirPickClickListener(SafeboxNewDBActivity owner, EditText pathField) {
        this.owner = owner;
        this.pathField = pathField;
    }

    @Override
    public void onClick(View v) {
        Vibro.doShort(owner);
        AppLog.logInfo("SafeboxNewDB.init() pathView.OnClick()", Log.INFO);
        // The chooser starts at the parent of the current field text, e.g. "/sdcard/mySafeboxPro"
        // starts it in "/sdcard".
        new FileSelector(owner, owner.getString(R.string.where_to_place_app_dir), new AppDirPickedCallback(this, pathField), new File(new File(pathField.getText().toString()).getParent()));
    }
}
