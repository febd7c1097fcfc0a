/*
 * Callback that receives OpenDbTask's result, STATUS_OK or STATUS_ERROR.
 */
package com.calbetro.safeboxpro.tasks;

public interface OpenDbListener {
    void onResult(Integer code);
}
