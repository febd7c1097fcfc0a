/*
 * Receives either a cancellation or a result given as an int and an object.
 */
package com.calbetro.safeboxpro.chooser;

public interface ResultCallback {
    void onCancel();

    void onResult(int i, Object obj);
}
