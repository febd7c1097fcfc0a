/*
 * Receives the encryption task's result code: SUCCESS, CANCELLED or ERROR.
 */
package com.calbetro.safeboxpro.tasks;

public interface EncryptFileCallback {
	public void onEncryptResult(int result);
}
