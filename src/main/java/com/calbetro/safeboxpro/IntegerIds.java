/*
 * Holds three named public integer constants and no behaviour.
 */
package com.calbetro.safeboxpro;

public final class IntegerIds {
    public static final int integerIdOne = 2131034112;
    public static final int integerIdThree = 2131034114;
    public static final int integerIdTwo = 2131034113;
}
