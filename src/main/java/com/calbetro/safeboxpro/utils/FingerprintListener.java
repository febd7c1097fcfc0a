/*
 * Receives fingerprint outcomes: an error with its code and message, a success, or a failure.
 */
package com.calbetro.safeboxpro.utils;

public interface FingerprintListener {
  void onFingerprintError(int errMsgId, CharSequence errString);
  void onFingerprintSucceeded();
  void onFingerprintFailed();

}
