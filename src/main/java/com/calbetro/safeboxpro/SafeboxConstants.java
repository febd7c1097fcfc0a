/*
 * A final class that declares no members.
 */
package com.calbetro.safeboxpro;

@SuppressWarnings("javadoc")
public final class SafeboxConstants {
}
