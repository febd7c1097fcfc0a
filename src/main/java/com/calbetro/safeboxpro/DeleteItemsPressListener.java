/*
 * After the delete is confirmed, starts a DeleteTask over the given items; when the task reports
 * done, DeleteTaskDoneListener refreshes the card view.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.PressCallback;
import com.calbetro.safeboxpro.tasks.DeleteTask;

import java.util.ArrayList;

class DeleteItemsPressListener implements PressCallback {

    final SafeboxCardViewActivity activity;
    private final ArrayList items;

    DeleteItemsPressListener(SafeboxCardViewActivity activity, ArrayList items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public void onPress() {
        new DeleteTask(activity.getContext(), items, new DeleteTaskDoneListener(this)).execute();
    }
}
