package com.calbetro.safeboxpro.tasks;

/**
 * Named record held by an ImportTask, with a length, index and detail, and unselected when
 * created.
 */
class RestoreRecord{
    final ImportTask owner;

    public int index;
    public int length;
    public boolean selected = false;
    public String detail;
    public String name;

    public RestoreRecord(ImportTask owner,
                         String name,
                         int length,
                         int index
    ) {
        this.owner = owner;
        selected = false;
        this.name = name;
        this.length = length;
        this.index = index;
    }
}
