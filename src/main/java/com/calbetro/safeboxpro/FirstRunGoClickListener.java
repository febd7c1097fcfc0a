/*
 * Handles the go button on the first-run screen. The path field is taken as the app directory,
 * rejected with a toast if either database file already exists in its "DB" subdirectory, and
 * otherwise confirmed through a yes/no dialog. Yes passes the directory to FirstRunConfirmListener
 * to create the database; no and cancel do nothing.
 */
package com.calbetro.safeboxpro;

import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.calbetro.safeboxpro.chooser.AppDialog;
import com.calbetro.safeboxpro.utils.AppLog;
import com.calbetro.safeboxpro.utils.SafeboxDatabase;
import com.calbetro.utils.Toaster;
import com.calbetro.utils.Vibro;

import java.io.File;

class FirstRunGoClickListener implements View.OnClickListener {
    final SafeboxNewDBActivity owner;
    private final EditText pathField;

    FirstRunGoClickListener(SafeboxNewDBActivity owner, EditText pathField) {
        this.owner = owner;
        this.pathField = pathField;
    }

    @Override
    public void onClick(View v) {
        Vibro.doShort(owner);
        AppLog.logInfo("SafeboxNewDB.init() first_run_go_button.OnClick()", Log.INFO);
        File selectedAppDir = new File(pathField.getText().toString());
        // For a field of "/sdcard/mySafeboxPro", both candidates lie in "/sdcard/mySafeboxPro/DB";
        // this one uses the file name SafeboxDatabase reports for its own database.
        File newDbFile = new File(selectedAppDir.toString() + "/" + "DB" + "/" + SafeboxDatabase.getDbFile().getName());
        File newDbFreeFile = new File(selectedAppDir.toString() + "/" + "DB" + "/" + "safebox.db");
        // The "safebox.db" file is tested first, so its message wins if both files exist.
        if (newDbFreeFile.exists()) {
            Toaster.longError(owner.getContext(), R.string.app_dir_or_file_free_already_exists);
        } else if (newDbFile.exists()) {
            Toaster.longError(owner.getContext(), R.string.app_dir_or_file_already_exists);
        } else {
            AppDialog appDialog = new AppDialog(owner.context, Integer.valueOf(owner.resolveAttributeId(R.attr.actionQuestionDrawable)), new FirstRunCancelListener(this));
            appDialog.setTitle(R.string.confirmation);
            appDialog.setMessageRes(R.string.create_newdb_question);
            appDialog.setButton1Content(null, Integer.valueOf(R.string.yes), new FirstRunConfirmListener(this, selectedAppDir));
            appDialog.setButton2Content(null, Integer.valueOf(R.string.no), null);
            appDialog.show();
        }
    }
}
