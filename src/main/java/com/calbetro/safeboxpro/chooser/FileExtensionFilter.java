/*
 * Accepts only non-directory entries whose whole name matches the selector's hint as a regular
 * expression, e.g. hint .*\.txt admits notes.txt but not notes.txt.bak.
 */
package com.calbetro.safeboxpro.chooser;

import java.io.File;
import java.io.FilenameFilter;

class FileExtensionFilter implements FilenameFilter {
    final FileSelector selector;

    @Override
    public boolean accept(File dir, String name) {
        return !(new File(dir, name)).isDirectory() && name.matches(selector.hint);
    }

    FileExtensionFilter(FileSelector selector) {
        this.selector = selector;
    }
}
