/*
 * Acts on the popup menu shown for files. Positions 10 and 11 select or deselect every entry in
 * the shared folder adapter and redraw the list. Positions 12 and 13 open SafeboxFileViewActivity
 * for the ids given at construction. Any other position only triggers the vibration.
 */
package com.calbetro.safeboxpro;

import android.content.Intent;

import com.calbetro.safeboxpro.chooser.PopupMenuCallback;
import com.calbetro.utils.Vibro;

class FileActionCallback implements PopupMenuCallback {

    final SafeboxFoldersListActivity activity;

    /**
     * Ids passed to SafeboxFileViewActivity under the extra "fileRIdArray"; the selection cases do
     * not use them.
     */
    private final String[] fileIds;

    FileActionCallback(SafeboxFoldersListActivity activity, String[] fileIds){
        this.activity = activity;
        this.fileIds = fileIds;
    }

    @Override
    public void onItemSelected(int position) {

        Vibro.doShort(activity.getContext());

        switch (position) {
            case 10:
                // mark all files
                SafeboxFoldersListActivity.folderAdapter.setAllSelected(true);
                // The list is redrawn after folderAdapter changes so the new selection state
                // appears; case 11 does the same.
                activity.showFoldersList(null, true);
                break;
            case 11:
                // unmark all files
                SafeboxFoldersListActivity.folderAdapter.setAllSelected(false);
                activity.showFoldersList(null, true);
                break;
            case 12:
                // ACTION_RESTORE pairs with REQUEST_FILES_CREATED and ACTION_SHARE with
                // REQUEST_REFRESH; result handling relies on these pairs.
                activity.startActivityForResult(new Intent(activity.getContext(), SafeboxFileViewActivity.class).putExtra("fileRIdArray", fileIds).putExtra("action", SafeboxFileViewActivity.ACTION_RESTORE), SafeboxFoldersListActivity.REQUEST_FILES_CREATED);
                break;
            case 13:
                activity.startActivityForResult(new Intent(activity.getContext(), SafeboxFileViewActivity.class).putExtra("fileRIdArray", fileIds).putExtra("action", SafeboxFileViewActivity.ACTION_SHARE), SafeboxFoldersListActivity.REQUEST_REFRESH);
                break;
            default:
                break;
        }

    }

    /**
     * Nothing to undo when the menu closes without a choice.
     */
    @Override
    public void onDismissed() {

    }
}
