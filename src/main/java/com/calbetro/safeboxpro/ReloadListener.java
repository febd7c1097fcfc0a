package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.tasks.DestroyFileCallback;

/**
 * Reloads the activity once the file destroy finishes.
 */
class ReloadListener implements DestroyFileCallback {
    final SafeboxActivity activity;

    ReloadListener(SafeboxActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDestroyDone() {
        activity.quit();
    }
}
