package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.PressCallback;

/**
 * No in the unsaved sort dialog: drops the changes and reloads the list.
 */
class FoldersListNoListener implements PressCallback {
    final FoldersListBackListener activity;

    FoldersListNoListener(FoldersListBackListener backListener) {
        super();
        activity = backListener;
    }

    @Override
    public void onPress() {
        activity.activity.hideSortTopbuttons();
        activity.activity.showFoldersList(activity.activity.currentFolder.getRid(), true);
    }
}
