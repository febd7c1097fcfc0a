package com.calbetro.safeboxpro.chooser;

import android.app.Dialog;
import android.view.View;

/**
 * Closes the rename dialog without changing anything.
 */
class DialogDismissListener implements View.OnClickListener {
    final FileActionMenuCallback parent;
    private final Dialog dialog;

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }

    DialogDismissListener(FileActionMenuCallback fileactionmenucallback, Dialog dialog1) {
        parent = fileactionmenucallback;
        dialog = dialog1;
    }
}
