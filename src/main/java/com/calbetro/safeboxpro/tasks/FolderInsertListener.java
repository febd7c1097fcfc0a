/*
 * Callback that receives InsertFoldersTask's final status code.
 */
package com.calbetro.safeboxpro.tasks;

public interface FolderInsertListener {
    void onResult(int resultCode);
}
