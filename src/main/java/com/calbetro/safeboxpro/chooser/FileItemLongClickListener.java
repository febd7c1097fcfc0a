/*
 * Opens a popup of file actions when a list row is long-pressed. It resolves the row's name
 * against the selector's current folder and passes the file, its position and the inflater to
 * FileActionMenuCallback, which performs the chosen action.
 */
package com.calbetro.safeboxpro.chooser;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.calbetro.safeboxpro.R;
import com.calbetro.safeboxpro.utils.SafeboxAbstractActivity;

import java.io.File;

class FileItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final FileSelector selector;

    @Override
    public boolean onItemLongClick(AdapterView list, View itemView, final int position, long id) {
        File file = new File(selector.currentFolder, ((FileItem)selector.entries.get(position)).name);
        final ItemPopupMenu actionMenu = new ItemPopupMenu(selector.context);
        // The ids 3 for rename and 2 for delete are the values FileActionMenuCallback switches on,
        // so the two places must change together.
        actionMenu.addItem(R.string.rename, SafeboxAbstractActivity.resolveAttributeId(selector.context, R.attr.actionEditDrawable), 3);
        actionMenu.addItem(R.string.delete, SafeboxAbstractActivity.resolveAttributeId(selector.context, R.attr.actionTrashDrawable), 2);
        actionMenu.setSelectListener(new FileActionMenuCallback(this, inflater, file, position));
        actionMenu.create(file.getName()).show();
        // Returning false reports the long press as not consumed.
        return false;
    }

    FileItemLongClickListener(FileSelector selector, LayoutInflater inflater) {
        this.selector = selector;
        this.inflater = inflater;
    }

    private final LayoutInflater inflater;
}
