/*
 * Callbacks for a restore's start, and for its result code, in-memory data and output file.
 */
package com.calbetro.safeboxpro.tasks;

import java.io.File;

public interface RestoreListener {
    void onRestoreStarted();
    void onRestoreFinished(int result, byte[] data, File file);
}
