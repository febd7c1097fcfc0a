package com.calbetro.safeboxpro.tasks;

/**
 * Titled record held by an ImportTask, with a type, order and value, and not hidden when
 * created.
 */
class RestoreRecord{
    final ImportTask owner;

    public int order;
    public int type;
    public boolean hidden = false;
    public String value;
    public String title;

    public RestoreRecord(ImportTask owner,
                         String title,
                         int type,
                         int order
    ) {
        this.owner = owner;
        hidden = false;
        this.title = title;
        this.type = type;
        this.order = order;
    }
}
