/*
 * Stand-in for com.google.android.vending.licensing.util.Base64 of the Google Play Licensing
 * Library (LVL), which no registry serves. It holds only the members the project calls (the
 * template export and import) and hands them on to java.util.Base64: standard alphabet with
 * padding, no line breaks on encoding; line breaks and blanks are skipped on decoding.
 */
package com.google.android.vending.licensing.util;

public class Base64 {

    public static String encode(byte[] source) {
        return java.util.Base64.getEncoder().encodeToString(source);
    }

    /** Throws IllegalArgumentException when the text is not Base64. */
    public static byte[] decode(String s) {
        return java.util.Base64.getMimeDecoder().decode(s);
    }
}
