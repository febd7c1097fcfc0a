/*
 * Empty final class with no fields or methods, so it holds no constants.
 */
package com.calbetro.safeboxpro;

public final class SafeboxConstants2 {
}
