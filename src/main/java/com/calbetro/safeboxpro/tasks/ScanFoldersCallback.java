/*
 * Gets the scan status, the last scanned root's UUID and the collected entries when a scan ends.
 */
package com.calbetro.safeboxpro.tasks;

import com.calbetro.safeboxpro.utils.ScannedFolder;

public interface ScanFoldersCallback
{
    public void onScanFinished(int status, String currentFolderUuid, ScannedFolder fileCollector);
}
