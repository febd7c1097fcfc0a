/*
 * No answer of the changed-sort dialog: it leaves sort mode and reloads the current folder without
 * saving the new order.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.PressCallback;

class FoldersListNoListener implements PressCallback {
    final FoldersListBackListener backListener;

    FoldersListNoListener(FoldersListBackListener backListener) {
        super();
        this.backListener = backListener;
    }

    @Override
    public void onPress() {
        backListener.activity.hideSortTopbuttons();
        backListener.activity.showFoldersList(backListener.activity.currentFolder.getRid(), true);
    }
}
