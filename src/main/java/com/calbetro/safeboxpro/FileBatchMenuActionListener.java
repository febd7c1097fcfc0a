/*
 * Handles the popup menu for several selected files. Ids 10 and 11 select or clear every row in
 * the shared item adapter and redraw with showFiles(false). Ids 12 and 13 open
 * SafeboxFileViewActivity with the whole id array to restore or share the files. Other ids are
 * ignored.
 */
package com.calbetro.safeboxpro;

import android.content.Intent;

import com.calbetro.safeboxpro.chooser.PopupMenuCallback;
import com.calbetro.utils.Vibro;

class FileBatchMenuActionListener implements PopupMenuCallback {
    final SafeboxCardViewActivity activity;
    /**
     * These are the ids of the files the menu acts on, passed together as fileRIdArray.
     */
    private final String[] fileIds;

    FileBatchMenuActionListener(SafeboxCardViewActivity activity, String[] fileIds) {
        this.activity = activity;
        this.fileIds = fileIds;
    }

    @Override
    public void onItemSelected(int id) {
        Vibro.doShort(this.activity.getContext());
        switch (id) {
            case 10:
                SafeboxCardViewActivity.itemAdapter.setAllSelected(true);
                this.activity.showFiles(false);
                return;
            case 11:
                SafeboxCardViewActivity.itemAdapter.setAllSelected(false);
                this.activity.showFiles(false);
                return;
            case 12:
                // Batch restore uses request code 5 and batch share uses 3, so the activity's
                // result handler can tell the two returns apart.
                this.activity.startActivityForResult(new Intent(this.activity.getContext(),
                        SafeboxFileViewActivity.class).putExtra("fileRIdArray", this.fileIds).putExtra("action", SafeboxFileViewActivity.ACTION_RESTORE),
                        5);
                return;
            case 13:
                this.activity.startActivityForResult(new Intent(this.activity.getContext(),
                        SafeboxFileViewActivity.class).putExtra("fileRIdArray", this.fileIds).putExtra("action", SafeboxFileViewActivity.ACTION_SHARE),
                        3);
                return;
            default:
                return;
        }
    }

    @Override
    public void onDismissed() {
    }
}
