package com.calbetro.safeboxpro.chooser;

import java.io.File;

/**
 * One list entry: a name and, when a folder is given, the resolved file.
 */
public class FileItem {

    /**
     * Only plain files can be checked; folders and items with no file ignore it.
     */
    public void setChecked(boolean flag) {
        if(file != null && file.isFile())
            checked = flag;
    }

    public FileItem(FileSelector fileselector, File file1, String s) {
        selector = fileselector;
        file = null;
        name = "";
        checked = false;
        // With a null folder, file stays null.
        if(file1 != null) {
            file = new File(file1, s);
        } else {
            file = file1;
        }
        name = s;
    }

    final FileSelector selector;
    public File file;
    public String name;
    public boolean checked;
}
