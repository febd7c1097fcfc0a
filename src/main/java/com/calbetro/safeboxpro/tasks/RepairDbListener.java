/*
 * Callback that receives RepairDbTask's status code.
 */
package com.calbetro.safeboxpro.tasks;

public interface RepairDbListener {
    void onResult(Integer result);
}
