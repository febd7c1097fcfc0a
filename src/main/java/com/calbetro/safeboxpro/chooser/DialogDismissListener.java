/*
 * Handles the rename dialog's cancel button: a click only dismisses the dialog given at
 * construction, so the file and the list stay as they were.
 */
package com.calbetro.safeboxpro.chooser;

import android.app.Dialog;
import android.view.View;

class DialogDismissListener implements View.OnClickListener {
    final FileActionMenuCallback parent;
    private final Dialog dialog;

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }

    DialogDismissListener(FileActionMenuCallback parent, Dialog dialog) {
        this.parent = parent;
        this.dialog = dialog;
    }
}
