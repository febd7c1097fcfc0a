/*
 * Passes a numeric status together with an action string to a listener.
 */
package com.calbetro.safeboxpro.tasks;

public interface StatusCallback
{
    void onStatus(int status, String action);
}
