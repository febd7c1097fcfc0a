/*
 * Holds one compile-time constant switch, fixed to true.
 */
package com.calbetro.safeboxpro;

public final class BuildFlags {
    public static final boolean ENABLED = true;
}
