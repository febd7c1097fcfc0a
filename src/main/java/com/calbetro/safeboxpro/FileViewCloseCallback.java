/*
 * Completion callback for destroying the temp file. It always clears the activity's tempFile, and
 * only when finishOnClose is set does it close the screen, choosing how by the activity's action.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.tasks.DestroyFileCallback;

class FileViewCloseCallback implements DestroyFileCallback {
    final SafeboxFileViewActivity activity;

    private final boolean finishOnClose;

    FileViewCloseCallback(SafeboxFileViewActivity activity, boolean finishOnClose) {
        this.activity = activity;
        this.finishOnClose = finishOnClose;
    }

    @Override
    public void onDestroyDone() {
        activity.tempFile = null;

        // When the action is above ACTION_NONE the activity finishes directly; otherwise the close
        // goes through backController.
        if (finishOnClose) {
            if (activity.action > SafeboxFileViewActivity.ACTION_NONE) {
                activity.finish();
            } else {
                activity.backController.finish();
            }
        }
    }
}
