/*
 * Carries out the action picked from a file's long-press menu: choice 2 deletes the file and
 * choice 3 opens a rename dialog, matching the ids the long-click listener registers. It reaches
 * the selector's shared entry list and adapter through the long-click listener that created it.
 * The stored position must still point to the same entry when the action runs.
 */
package com.calbetro.safeboxpro.chooser;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.calbetro.safeboxpro.R;
import com.calbetro.utils.Vibro;

import java.io.File;

class FileActionMenuCallback implements OptionSelectCallback {

    @Override
    public void onOptionSelected(int choice) {
        // Vibrates for every choice, including unknown ones that fall to the default branch.
        Vibro.doShort(parent.selector.context);
        switch (choice) {
        default:
            break;

        // The entry is removed only when delete succeeds, so a file that failed to delete stays
        // in the list.
        case 2:
            if (file.delete()) {
                parent.selector.entries.remove(position);
                parent.selector.adapter.notifyDataSetChanged();
            }
            break;

        case 3:
            // The dialog is prefilled with the current name, and its OK button hands the file, the
            // name field and the position to RenameOkListener, which does the rename and updates
            // the list.
            View view = inflater.inflate(R.layout.fileselector_rename, null);
            ((TextView)view.findViewById(R.id.title)).setText(R.string.rename);
            Dialog dialog = new AppDialog(parent.selector.context, view);
            final TextView nameView = (TextView)view.findViewById(R.id.filename);
            nameView.setText(file.getName());
            view.findViewById(R.id.cancel_button).setOnClickListener(new DialogDismissListener(this, dialog));
            view.findViewById(R.id.ok_button).setOnClickListener(new RenameOkListener(this, dialog, file, nameView, position));
            dialog.show();
            break;
        }
    }

    FileActionMenuCallback(FileItemLongClickListener parent, LayoutInflater inflater, File file, int position) {
        this.parent = parent;
        this.inflater = inflater;
        this.file = file;
        this.position = position;
    }

    final FileItemLongClickListener parent;
    private final LayoutInflater inflater;
    private final File file;
    private final int position;
}
