/*
 * When the write-restricted error window closes, reaches the view activity through two outer
 * links, the path callback and then the save callback, and wipes the temp files.
 */
package com.calbetro.safeboxpro;

import com.calbetro.utils.Popuper;

class FileViewDismissListener implements Popuper.OnDismiss {
    final FileViewPathCallback outer;

    FileViewDismissListener(FileViewPathCallback outer) {
        this.outer = outer;
    }

    @Override
    public void onDismiss() {
        outer.outer.activity.destroyTempFilesAndMaybeFinish(outer.outer.activity.action > SafeboxFileViewActivity.ACTION_NONE);
    }
}
