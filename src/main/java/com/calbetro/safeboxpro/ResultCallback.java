/*
 * Callback for an integer outcome. Every implementation here treats 0 as success.
 */
package com.calbetro.safeboxpro;

interface ResultCallback {
  void onResult(int result);
}
