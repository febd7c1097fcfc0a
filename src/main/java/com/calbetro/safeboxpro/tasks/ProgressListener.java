/*
 * Callback that receives a single integer progress value.
 */
package com.calbetro.safeboxpro.tasks;

public interface ProgressListener {
    void onProgress(int progress);
}
