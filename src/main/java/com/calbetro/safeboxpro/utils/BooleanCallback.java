/*
 * Single-method callback that hands a boolean result back to its caller.
 */
package com.calbetro.safeboxpro.utils;

public interface BooleanCallback {
  public void onResult(boolean result);
}
