/*
 * Receives the bytes produced by a restore and turns them into an icon with
 * ImageThumbnails.genIcon. SafeboxIcon stores the icon, and the returned id becomes the current
 * folder's icon before the folder is saved, the list is refreshed and RESULT_OK is set.
 */
package com.calbetro.safeboxpro;

import android.app.Activity;
import com.calbetro.safeboxpro.tasks.RestoreListener;
import com.calbetro.safeboxpro.utils.AppLog;
import com.calbetro.safeboxpro.utils.ImageThumbnails;
import com.calbetro.safeboxpro.utils.SafeboxFolder;
import com.calbetro.safeboxpro.utils.SafeboxIcon;
import com.calbetro.utils.Toaster;

import java.io.File;

class FolderIconCreatedCallback implements RestoreListener {
    final SafeboxFoldersListActivity activity;

    FolderIconCreatedCallback(SafeboxFoldersListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRestoreStarted() {
    }

    @Override
    public void onRestoreFinished(int status, byte[] bytes, File file) {
        // The status and file arguments are not read; the icon is built from the bytes alone.
        String storedIconBytes = SafeboxIcon.storeIconBytes( ImageThumbnails.genIcon( bytes));
        this.activity.currentFolder.setIconRid( storedIconBytes);
        SafeboxFolder.updateFolder( this.activity.currentFolder);
        // Only the list refresh and setResult are guarded; a failure there is logged and the
        // success toast is still shown.
        try {
            this.activity.showFoldersList(this.activity.currentFolder.getRid(), true);
            this.activity.setResult(Activity.RESULT_OK);
        } catch (Exception e) {
            AppLog.logThrowable(e);
        }
        Toaster.shortInfo( this.activity.getContext(), R.string.icon_created_successfully);
    }
}
