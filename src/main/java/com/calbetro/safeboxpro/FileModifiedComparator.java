/*
 * Sorts names inside one folder by their files' last-modified times.
 */
package com.calbetro.safeboxpro;

import java.io.File;
import java.util.Comparator;

class FileModifiedComparator implements Comparator {
    final SafeboxPreferencesActivity activity;
    private final File folder;

    FileModifiedComparator(SafeboxPreferencesActivity activity, File dir) {
        this.activity = activity;
        this.folder = dir;
    }

    // Newest files first
    public int compareByModified(String filename1, String filename2) {
        // With file1 at 200 and file2 at 100, 100 compared to 200 is negative, so file1 sorts
        // first. A missing file reads as 0 and sorts last.
        return Long.valueOf(new File(this.folder, filename2).lastModified())
                .compareTo(Long.valueOf(new File(this.folder, filename1).lastModified()));
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareByModified((String) o1, (String) o2);
    }
}
