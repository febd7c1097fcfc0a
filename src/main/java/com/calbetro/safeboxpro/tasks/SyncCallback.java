/*
 * Receives progress messages and the final result code of a sync run.
 */
package com.calbetro.safeboxpro.tasks;

public interface SyncCallback
{
    public void onSyncResult(int status);

    void onSyncProgress(String... progress);
}
