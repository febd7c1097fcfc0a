/*
 * Dispatches the folder screen's main popup menu by item position. Positions 6, 11 and 12 first
 * check AppSettings.isRestricted and show the no-license dialog instead when it returns true. The
 * other positions call straight into the activity to show menus, open folders, preferences, trash
 * or favourites, or begin closing the safe. Unknown positions only vibrate.
 */
package com.calbetro.safeboxpro;

import android.content.Intent;

import com.calbetro.safeboxpro.chooser.PopupMenuCallback;
import com.calbetro.safeboxpro.utils.AppSettings;
import com.calbetro.safeboxpro.utils.SafeboxSyncEngine;
import com.calbetro.utils.Vibro;

class FolderMenuCallback implements PopupMenuCallback {

    final SafeboxFoldersListActivity activity;

    FolderMenuCallback(SafeboxFoldersListActivity activity){
        this.activity = activity;
    }

    @Override
    public void onItemSelected(int position) {

        Vibro.doShort(activity.getContext());

        switch (position) {
            case 11:
                if(AppSettings.isRestricted()){
                    SafeboxActivity.showNoLicenseDialog(activity.getContext());
                } else {
                    activity.startActivity(new Intent(activity, SafeboxSyncNewActivity.class));
                }
                break;
            case 1:
                activity.showMultiTopbuttons();
                activity.showFoldersList(null, true);
                break;
            case 2:
                activity.showSortMenu();
                break;
            case 7:
                // remember the current folder and open the special folder
                activity.folderStack.push(activity.currentFolder.getRid());
                activity.showFoldersList("ffffffff-ffff-ffff-ffff-ffffffffffff", false);
                break;
            case 4:
                // Uses the literal request code 1, unlike the named request constants used in
                // FileActionCallback.
                activity.startActivityForResult(new Intent(activity.getContext(), SafeboxPreferencesActivity.class), 1);
                break;
            case 5:
                activity.checkBackupNotifyBeforeCloseSafe(false);
                break;
            case 8:
                activity.showEmptyTrashDialog();
                break;
            case 9:

                activity.openFavourites();
                break;
            case 12:
                if(AppSettings.isRestricted()){
                    SafeboxActivity.showNoLicenseDialog(activity.getContext());
                } else {
                    activity.openReminders();
                }
                break;
            case 6:
                if(AppSettings.isRestricted()){
                    SafeboxActivity.showNoLicenseDialog(activity.getContext());
                } else {
                    // When the syncer is installed, skipOnPauseSave is set before
                    // chooseSyncService is called with 2, as FolderOptionClickListener does with
                    // 3. Without it, SafeboxSyncActivity opens with cloud set to -1.
                    if(new SafeboxSyncEngine(activity.getContext()).isSyncerInstalled()){
                        activity.skipOnPauseSave = true;
                        activity.chooseSyncService(2);
                    } else {
                        activity.startActivity(new Intent(activity, SafeboxSyncActivity.class).putExtra("cloud", -1));
                    }
                }
                break;
            case 10:
                activity.showToolsMenu();
                break;
            default:
                break;
        }

    }

    @Override
    public void onDismissed() {

    }
}
