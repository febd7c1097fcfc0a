/*
 * Tells the caller that a folder's sort order has been saved.
 */
package com.calbetro.safeboxpro.tasks;

public interface SortOrderCallback
{
    void onSortOrderUpdated();
}
