/*
 * Posted with a delay by RemindersLoadTask, it shows the getting-list progress message only if
 * loading is still under way.
 */
package com.calbetro.safeboxpro;

class ProgressShowRunnable implements Runnable {
    final RemindersLoadTask task;

    ProgressShowRunnable(RemindersLoadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (task.loading) {
            task.postProgress(task.activity.getString(R.string.getting_list));
        }
    }
}
