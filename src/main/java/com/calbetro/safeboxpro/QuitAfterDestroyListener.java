/*
 * Callback that keeps the activity it was built with; onDestroyDone only forwards to that
 * activity's quit method, with no checks.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.tasks.DestroyFileCallback;

/**
 * Quits once the file destroy finishes.
 */
class QuitAfterDestroyListener implements DestroyFileCallback {
    final SafeboxActivity activity;

    QuitAfterDestroyListener(SafeboxActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDestroyDone() {
        activity.quit();
    }
}
