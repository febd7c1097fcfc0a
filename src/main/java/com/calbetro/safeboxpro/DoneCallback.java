/*
 * Single-method callback that UpdateCardSortOrderTask calls from onPostExecute when its work has
 * finished.
 */
package com.calbetro.safeboxpro;

public interface DoneCallback {
    void onDone();
}
