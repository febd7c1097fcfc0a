package com.calbetro.safeboxpro.tasks;

/**
 * Picks the encrypted icons a backup holds, by the same rule as the file bodies: regular files
 * named by a UUID that are longer than the encrypted icon header.
 */
class IconFilenameFilter extends SizeFilenameFilter {
    IconFilenameFilter(BackupTask task, long headerLen) {
        // Same rule as the parent; only the header length passed in differs.
        super(task, headerLen);
    }
}
