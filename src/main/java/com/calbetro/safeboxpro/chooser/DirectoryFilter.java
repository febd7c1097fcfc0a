/*
 * Accepts only names that resolve to directories inside the given folder, so a listing filtered
 * with it yields just that folder's subfolders.
 */
package com.calbetro.safeboxpro.chooser;

import java.io.File;
import java.io.FilenameFilter;

class DirectoryFilter implements FilenameFilter {
    final FileSelector selector;

    @Override
    public boolean accept(File dir, String name) {
        return (new File(dir, name)).isDirectory();
    }

    DirectoryFilter(FileSelector selector) {
        this.selector = selector;
    }
}
