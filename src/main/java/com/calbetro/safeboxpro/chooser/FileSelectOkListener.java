/*
 * When OK is pressed, collects the checked entries of the file selector and hands them to the
 * multiple-files callback, or warns and keeps the dialog open when nothing is checked.
 */
package com.calbetro.safeboxpro.chooser;

import android.preference.PreferenceManager;
import android.view.View;

import com.calbetro.safeboxpro.R;
import com.calbetro.utils.Toaster;
import com.calbetro.utils.Vibro;

import java.io.File;

class FileSelectOkListener implements View.OnClickListener {
    final FileSelector selector;

    FileSelectOkListener(FileSelector selector) {
        this.selector = selector;
    }

    @Override
    public void onClick(View view) {
        Vibro.doShort(selector.context);
        // Two passes are used: the first counts checked entries to size the array, and the second
        // fills it in list order, e.g. five entries with the second and fourth checked give a
        // two-element array.
        int count = 0;
        for (int i = 0; i < selector.entries.size(); i++)
            if (((FileItem)selector.entries.get(i)).checked)
                count++;

        if (count > 0) {
            File files[] = new File[count];
            int j = 0;
            for (int i = 0; i < selector.entries.size(); i++)
                if (((FileItem)selector.entries.get(i)).checked) {
                    files[j] = new File(selector.currentFolder, ((FileItem)selector.entries.get(i)).name);
                    j++;
                }

            selector.dialog.dismiss();
            // The current folder is stored under fileselector_root_folder only when rootGiven is
            // false, and this happens before the callback runs.
            if (!selector.rootGiven)
                PreferenceManager.getDefaultSharedPreferences(selector.context).edit().putString("fileselector_root_folder", selector.currentFolder.getAbsolutePath()).commit();
            selector.filesCallback.onFilesSelected(files);
            return;
        } else {
            Toaster.longWarning(selector.context, R.string.no_files_selected);
            return;
        }
    }
}
