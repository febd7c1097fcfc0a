package com.calbetro.safeboxpro.tasks;

/**
 * One selectable item of an ImportTask, with size and type both set from the constructor
 * arguments, which override the field defaults.
 */
class RestoreItem {
    final ImportTask owner;
    int type =  0;
    int size = 1;
    String name;
    String path;
    boolean selected = false;

    public RestoreItem(ImportTask owner,
                       int size,
                       int type,
                       String name,
                       String path,
                       boolean selected
    ) {
        this.owner = owner;
        this.size = size;
        this.type = type;
        this.name = name;
        this.path = path;
        this.selected = selected;
    }
}
