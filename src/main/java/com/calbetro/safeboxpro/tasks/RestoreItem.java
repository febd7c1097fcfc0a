package com.calbetro.safeboxpro.tasks;

/**
 * One field of an ImportTask record, with type and order both set from the constructor
 * arguments, which override the field defaults.
 */
class RestoreItem {
    final ImportTask owner;
    int order =  0;
    int type = 1;
    String title;
    String value;
    boolean secure = false;

    public RestoreItem(ImportTask owner,
                       int type,
                       int order,
                       String title,
                       String value,
                       boolean secure
    ) {
        this.owner = owner;
        this.type = type;
        this.order = order;
        this.title = title;
        this.value = value;
        this.secure = secure;
    }
}
