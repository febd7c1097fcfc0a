package com.calbetro.safeboxpro.tasks;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Picks the encrypted file bodies a backup holds: regular files named by a UUID that are longer
 * than the encrypted file header, so there is data left after the header is skipped.
 */
class SizeFilenameFilter implements FilenameFilter {
    final BackupTask task;
    private final long headerLen;

    SizeFilenameFilter(BackupTask task, long headerLen) {
        this.task = task;
        this.headerLen = headerLen;
    }

    @Override
    public boolean accept(File dir, String filename) {
        File file = new File(dir, filename);
        // Strictly greater: a file exactly headerLen long holds only a header and is skipped. With
        // headerLen 16, a 17-byte file passes and a 16-byte one does not.
        return filename.matches("^[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}$")
                && file.isFile() && file.length() > headerLen;
    }
}
