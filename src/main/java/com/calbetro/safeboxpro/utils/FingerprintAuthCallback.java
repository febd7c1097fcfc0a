/*
 * Adapts FingerprintManager authentication callbacks to a FingerprintListener and shares state
 * with the FingerprintHelper session that owns it. Success clears the session's listening flag
 * before the listener is told, and help messages are dropped.
 */
package com.calbetro.safeboxpro.utils;

import android.hardware.fingerprint.FingerprintManager;

class FingerprintAuthCallback extends FingerprintManager.AuthenticationCallback {
  final  FingerprintHelper session;
  private final FingerprintListener listener;

  FingerprintAuthCallback(FingerprintHelper session, FingerprintListener listener) {
    super();
    this.session = session;
    this.listener = listener;
  }
  @Override
  public void onAuthenticationError(int errMsgId, CharSequence errString) {
    // Errors that arrive after the session has set its stopped flag are not passed on to the
    // listener.
    if(!session.stopped)
      listener.onFingerprintError(errMsgId, errString);
  }
  @Override
  public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
  }
  @Override
  public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
    session.listening = false;
    listener.onFingerprintSucceeded();
  }
  @Override
  public void onAuthenticationFailed() {
    listener.onFingerprintFailed();
  }
}
