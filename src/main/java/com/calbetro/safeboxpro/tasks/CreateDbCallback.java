/*
 * Receives the result code that a database-creation task hands back when it finishes.
 */
package com.calbetro.safeboxpro.tasks;

public interface CreateDbCallback {
	public void onCreateDbResult(Integer result);
}
