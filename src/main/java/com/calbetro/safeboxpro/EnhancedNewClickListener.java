/*
 * Handles the create button of the enhanced new-database layout. It takes the app directory shown
 * in the path field, refuses it when a database file already sits in its "DB" subdirectory, and
 * otherwise asks for confirmation. A yes hands the directory to EnhancedNewConfirmListener, which
 * creates the database; no and cancel do nothing.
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

class EnhancedNewClickListener implements View.OnClickListener {
    final SafeboxNewDBActivity owner;
    private final EditText pathField;

    EnhancedNewClickListener(SafeboxNewDBActivity owner, EditText pathField) {
        this.owner = owner;
        this.pathField = pathField;
    }

    @Override
    public void onClick(View v) {
        Vibro.doShort(owner);
        AppLog.logInfo("SafeboxNewDB.init() enhanced_new_button.OnClick()", Log.INFO);
        // The path is read as it stands in the field, so it is taken as the app directory itself,
        // not its parent.
        File selectedAppDir = new File(pathField.getText().toString());
        File newDbFile = new File(selectedAppDir.toString() + "/" + "DB" + "/" + SafeboxDatabase.getDbFile().getName());
        File newDbFreeFile = new File(selectedAppDir.toString() + "/" + "DB" + "/" + "safebox.db");
        // The check against "safebox.db" comes first, so it decides the message when both files
        // exist.
        if (newDbFreeFile.exists()) {
            Toaster.longError(owner.getContext(), R.string.app_dir_or_file_free_already_exists);
        } else if (newDbFile.exists()) {
            Toaster.longError(owner.getContext(), R.string.app_dir_or_file_already_exists);
        } else {
            AppDialog appDialog = new AppDialog(owner.context, Integer.valueOf(owner.resolveAttributeId(R.attr.actionQuestionDrawable)), new EnhancedNewCancelListener(this));
            appDialog.setTitle(R.string.confirmation);
            appDialog.setMessageRes(R.string.are_you_sure_to_create_newdb);
            appDialog.setButton1Content(null, Integer.valueOf(R.string.yes), new EnhancedNewConfirmListener(this, selectedAppDir));
            appDialog.setButton2Content(null, Integer.valueOf(R.string.no), null);
            appDialog.show();
        }
    }
}
