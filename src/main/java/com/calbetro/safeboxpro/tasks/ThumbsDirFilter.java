package com.calbetro.safeboxpro.tasks;

/**
 * Picks the local thumbnails and icons that sync compares with the merged database, by the same
 * rule as the file bodies: regular files named by a UUID.
 */
class ThumbsDirFilter extends FilesDirFilter {
    ThumbsDirFilter(SyncAsyncTask task) {
        // No rule of its own: the same UUID-name and isFile check as FilesDirFilter.
        super(task);
    }
}
