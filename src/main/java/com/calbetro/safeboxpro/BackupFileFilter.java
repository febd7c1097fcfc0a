/*
 * Accepts only plain files named with one or more characters before .xml, .sbb or .sbb2.
 * Directories fail even with a matching name, and a bare ".xml" fails too.
 */
package com.calbetro.safeboxpro;

import java.io.File;
import java.io.FilenameFilter;

class BackupFileFilter implements FilenameFilter {
    final SafeboxPreferencesActivity activity;

    BackupFileFilter(SafeboxPreferencesActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean accept(File dir, String filename) {
        return (new File(dir, filename).isDirectory()) ? false : filename.matches(".+\\.(xml|sbb|sbb2)$");
    }
}
