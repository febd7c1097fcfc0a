/*
 * Single-method callback that receives one int result on completion.
 */
package com.calbetro.safeboxpro;

public interface IntResultListener
{
    void onCompleted(int result);
}
