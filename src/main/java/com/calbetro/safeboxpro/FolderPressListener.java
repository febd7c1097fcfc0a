/*
 * When the press callback fires, runs a DeleteTask on the given items and passes it a
 * FoldersSaveCallback built from this listener and the same list.
 */
package com.calbetro.safeboxpro;

import java.util.ArrayList;

import com.calbetro.safeboxpro.chooser.PressCallback;
import com.calbetro.safeboxpro.tasks.DeleteTask;

class FolderPressListener implements PressCallback {

    final SafeboxFoldersListActivity activity;

    /**
     * Raw list, passed unchanged to both DeleteTask and FoldersSaveCallback.
     */
    private final ArrayList items;

    FolderPressListener(SafeboxFoldersListActivity activity, ArrayList items){
        this.activity = activity;
        this.items = items;
    }

    @Override
    public void onPress() {
        (new DeleteTask(activity, items, new FoldersSaveCallback(this, items))).execute();
    }
}
