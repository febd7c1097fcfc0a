/*
 * One row of the file list: a display name, the File it resolves to in a folder, and a checked
 * flag used for multi-selection.
 */
package com.calbetro.safeboxpro.chooser;

import java.io.File;

public class FileItem {

    /**
     * Marks only existing regular files, so folders and items without a file always keep their
     * current flag.
     */
    public void setChecked(boolean checked) {
        if(file != null && file.isFile())
            this.checked = checked;
    }

    public FileItem(FileSelector selector, File folder, String name) {
        this.selector = selector;
        file = null;
        this.name = "";
        checked = false;
        if(folder != null) {
            file = new File(folder, name);
        } else {
            file = folder;
        }
        this.name = name;
    }

    final FileSelector selector;
    public File file;
    public String name;
    public boolean checked;
}
