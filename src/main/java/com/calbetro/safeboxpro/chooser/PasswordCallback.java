/*
 * Receives the generator dialog's outcome: the accepted password, or a cancel.
 */
package com.calbetro.safeboxpro.chooser;

public interface PasswordCallback {
    void onPasswordSelected(String password);
    void onCancel();
}
