/*
 * Runs when the user confirms deleting one entry. It starts a DeleteTask in the background, and
 * FileDeleteDoneCallback updates the screen once the task reports completion.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.PressCallback;
import com.calbetro.safeboxpro.tasks.DeleteTask;
import com.calbetro.safeboxpro.utils.SafeboxEntry;

import java.util.ArrayList;

class FileDeleteConfirmListener implements PressCallback {
    final FileActionMenuListener parent;
    private final SafeboxEntry item;

    FileDeleteConfirmListener(FileActionMenuListener fileActionMenuListener, SafeboxEntry item) {
        this.parent = fileActionMenuListener;
        this.item = item;
    }

    @Override
    public void onPress() {
        // DeleteTask takes a list, so the single entry is wrapped in a one-element list.
        ArrayList items = new ArrayList();
        items.add(this.item);
        new DeleteTask(this.parent.activity.getContext(), items,
                new FileDeleteDoneCallback(this)).execute(new Void[0]);
    }
}
