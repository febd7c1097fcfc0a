/*
 * Callback through which a password change hands back its integer result code.
 */
package com.calbetro.safeboxpro.tasks;

public interface PasswordChangeListener {
	void onResult(int result);
}
