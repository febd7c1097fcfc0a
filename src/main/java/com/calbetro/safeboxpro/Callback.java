/*
 * Declares a single no-argument action that callers can hold and run later.
 */
package com.calbetro.safeboxpro;

interface Callback
{
	void run();
}
