/*
 * Callback that ThumbCreateTask invokes from onPostExecute with its result code.
 */
package com.calbetro.safeboxpro;

public interface ThumbCreateListener
{
    void onResult(int result);
}
