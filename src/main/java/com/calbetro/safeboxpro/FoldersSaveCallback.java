/*
 * Runs after a delete finishes, to bring the folders list activity back in step. It leaves
 * multi-select mode if the shared adapter is checkable, drops each deleted entry from the
 * clipboard panel by type and title, then redisplays the panel and reloads the current folder's
 * list.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.tasks.DeleteCallback;
import com.calbetro.safeboxpro.utils.SafeboxEntry;

import java.util.ArrayList;

class FoldersSaveCallback implements DeleteCallback {
    final FolderPressListener outer;
    /**
     * Raw list whose elements are cast to SafeboxEntry in onDeleteDone; any other element type
     * throws ClassCastException there.
     */
    private final ArrayList folders;

    FoldersSaveCallback(FolderPressListener outerListener, ArrayList list) {
        outer = outerListener;
        folders = list;
    }

    @Override
    public void onDeleteDone() {
        if (SafeboxFoldersListActivity.folderAdapter.getCheckable()) {
            this.outer.activity.hideMultiTopbuttons();
        }
        for (int i = 0; i < folders.size(); i++) {
            this.outer.activity.clipboardPanel.removeItem(((SafeboxEntry) folders.get(i)).getType(),
                    ((SafeboxEntry) folders.get(i)).getTitle());
        }
        this.outer.activity.clipboardPanel.showPanel(this.outer.activity.currentFolder.getRid());
        this.outer.activity.showFoldersList(this.outer.activity.currentFolder.getRid(), true);
    }
}
