/*
 * Renames a file to the text typed in the rename dialog and updates the selector's list. The new
 * name is resolved in the selector's current folder. On success the entry at the stored position
 * is replaced and the adapter refreshed; otherwise a short error toast is shown.
 */
package com.calbetro.safeboxpro.chooser;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.calbetro.utils.Toaster;
import com.calbetro.utils.Vibro;

import java.io.File;

class RenameOkListener implements View.OnClickListener {
    final FileActionMenuCallback parent;
    private final Dialog dialog;
    private final File file;
    private final TextView nameView;
    private final int position;

    @Override
    public void onClick(View view) {
        Vibro.doShort(parent.parent.selector.context);
        // The dialog closes before the rename is tried, so a failure is reported only by the
        // toast, and the user must reopen rename to retry.
        dialog.dismiss();
        File renamed = new File(parent.parent.selector.currentFolder, nameView.getText().toString());
        if (file.renameTo(renamed)) {
            // A new FileItem is built instead of editing the old one, so its file field matches
            // the new name.
            parent.parent.selector.entries.set(position, new FileItem(parent.parent.selector, parent.parent.selector.currentFolder, nameView.getText().toString()));
            parent.parent.selector.adapter.notifyDataSetChanged();
        }
        else {
            Toaster.shortError(parent.parent.selector.context, "Не удалось переименовать файл");
        }
    }

    RenameOkListener(FileActionMenuCallback parent, Dialog dialog, File file, TextView nameView, int position) {
        this.parent = parent;
        this.dialog = dialog;
        this.file = file;
        this.nameView = nameView;
        this.position = position;
    }
}
