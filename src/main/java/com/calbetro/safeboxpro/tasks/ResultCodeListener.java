/*
 * Callback that receives a single integer action code.
 */
package com.calbetro.safeboxpro.tasks;

public interface ResultCodeListener {
	void onResult(int action);
}
