package com.calbetro.safeboxpro.tasks;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Picks the local thumbnails and icons that sync compares with the merged database: regular files
 * named by a UUID (the caller parses each name as one).
 */
class ThumbsDirFilter implements FilenameFilter {
    final SyncAsyncTask task;

    ThumbsDirFilter(SyncAsyncTask task) {
        this.task = task;
    }

    @Override
    public boolean accept(File dir, String filename) {
        return filename.matches("^[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}$")
                && new File(dir, filename).isFile();
    }
}
