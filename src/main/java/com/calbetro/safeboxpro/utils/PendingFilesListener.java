/*
 * Receives the outcome of PendingFilesPanel: onAdd with the queued files, or onCancel.
 */
package com.calbetro.safeboxpro.utils;

import java.io.File;

public interface PendingFilesListener {
    void onAdd(File[] files);
    void onCancel();
}
