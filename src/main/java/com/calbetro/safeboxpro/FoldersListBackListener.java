/*
 * Back-press logic for the folder list, taking the first case that applies: leave multi-select,
 * leave or confirm sort mode, close the safe when asked, step back through history, or move to the
 * parent folder. Selection and drag state are read from the activity's static folderAdapter.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.AppDialog;
import com.calbetro.safeboxpro.utils.AppLog;
import com.calbetro.safeboxpro.utils.AppSettings;
import com.calbetro.safeboxpro.utils.BooleanCallback;

class FoldersListBackListener implements BooleanCallback {
    final SafeboxFoldersListActivity activity;

    FoldersListBackListener(SafeboxFoldersListActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onResult(boolean requiresClosing) {
        AppLog.logInfo("SafeboxFoldersListActivity.BackbuttonLogic.OnBackbutton.OnBackPressed() requires\u0421losing=" + requiresClosing);
        // Multi-select ends by clearing every selection and reloading the list with a null rid.
        if(SafeboxFoldersListActivity.folderAdapter.getCheckable()) {
            SafeboxFoldersListActivity.folderAdapter.setAllSelected(false);
            activity.hideMultiTopbuttons();
            activity.showFoldersList(null, true);
        } else if(SafeboxFoldersListActivity.folderAdapter.getDraggable()) {
            // When the order has changed, a yes/no/cancel dialog decides; otherwise sort mode
            // simply ends and the current folder is reloaded.
            if(activity.sortMode) {
                AppDialog dialog = new AppDialog(activity.getContext(), Integer.valueOf(activity.resolveAttributeId(R.attr.actionWarningDrawable)), new FoldersListCancelListener(this));
                dialog.setTitle(R.string.sort_was_changed);
                dialog.setMessageRes(R.string.unsaved_data_dialog_message);
                dialog.setButton1Content(null, Integer.valueOf(R.string.yes), new FoldersListConfirmListener(this));
                dialog.setButton2Content(null, Integer.valueOf(R.string.no), new FoldersListNoListener(this));
                dialog.setButton3Text(Integer.valueOf(R.string.cancel), null);
                dialog.show();
            } else {
                activity.hideSortTopbuttons();
                activity.showFoldersList(activity.currentFolder.getRid(), true);
            }
        } else if(requiresClosing) {
            activity.checkBackupNotifyBeforeCloseSafe(false);
        } else if(AppSettings.isBackByHistory()) {
            if(!activity.folderStack.isEmpty()) {
                activity.showFolder((String) activity.folderStack.pop());
            } else {
                activity.checkBackupNotifyBeforeCloseSafe(false);
            }
        } else if(!activity.currentFolder.getRid().equals("00000000-0000-0000-0000-000000000000")) {
            activity.showFolder(activity.currentFolder.getParentRid());
        } else {
            activity.checkBackupNotifyBeforeCloseSafe(false);
        }

    }
}
