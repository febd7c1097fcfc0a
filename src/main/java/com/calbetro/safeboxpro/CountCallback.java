/*
 * Receives the number that an asynchronous count produced, such as ThumbnailCheckTask's.
 */
package com.calbetro.safeboxpro;

public interface CountCallback {
    void onCount(int count);
}
