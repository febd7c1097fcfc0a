/*
 * Groups forty int resource ids, each under a name made from an upper-case letter A to N or a
 * lower-case letter a to z.
 */
package com.calbetro.safeboxpro;

/**
 * Resource ids (0x7f090000-0x7f090027).
 */
public final class ResourceIds7 {
    /**
     * Declaration order does not follow the ids: RESOURCE_UPPER_A is 0x7f090026 while
     * RESOURCE_UPPER_H is 0x7f090000, so never derive an id from a letter's position.
     */
    public static final int RESOURCE_UPPER_A = 0x7f090026;
    public static final int RESOURCE_UPPER_B = 0x7f090011;
    public static final int RESOURCE_UPPER_C = 0x7f090012;
    public static final int RESOURCE_UPPER_D = 0x7f090027;
    public static final int RESOURCE_UPPER_E = 0x7f090003;
    public static final int RESOURCE_UPPER_F = 0x7f090004;
    public static final int RESOURCE_UPPER_G = 0x7f090005;
    public static final int RESOURCE_UPPER_H = 0x7f090000;
    public static final int RESOURCE_UPPER_I = 0x7f090001;
    public static final int RESOURCE_UPPER_J = 0x7f090002;
    public static final int RESOURCE_UPPER_K = 0x7f09001d;
    public static final int RESOURCE_UPPER_L = 0x7f09001c;
    public static final int RESOURCE_UPPER_M = 0x7f09001e;
    public static final int RESOURCE_UPPER_N = 0x7f09001a;
    /**
     * The forty values are all distinct and together fill every id from 0x7f090000 to 0x7f090027
     * exactly once, so adding or moving a constant means checking for collisions.
     */
    public static final int RESOURCE_LOWER_A = 0x7f090006;
    public static final int RESOURCE_LOWER_B = 0x7f090007;
    public static final int RESOURCE_LOWER_C = 0x7f090008;
    public static final int RESOURCE_LOWER_D = 0x7f090016;
    public static final int RESOURCE_LOWER_E = 0x7f090022;
    public static final int RESOURCE_LOWER_F = 0x7f090023;
    public static final int RESOURCE_LOWER_G = 0x7f090017;
    public static final int RESOURCE_LOWER_H = 0x7f090013;
    public static final int RESOURCE_LOWER_I = 0x7f090014;
    public static final int RESOURCE_LOWER_J = 0x7f090015;
    public static final int RESOURCE_LOWER_K = 0x7f09001f;
    public static final int RESOURCE_LOWER_L = 0x7f090020;
    public static final int RESOURCE_LOWER_M = 0x7f090021;
    public static final int RESOURCE_LOWER_N = 0x7f09001b;
    public static final int RESOURCE_LOWER_O = 0x7f090009;
    public static final int RESOURCE_LOWER_P = 0x7f09000a;
    public static final int RESOURCE_LOWER_Q = 0x7f090018;
    public static final int RESOURCE_LOWER_R = 0x7f090019;
    public static final int RESOURCE_LOWER_S = 0x7f09000b;
    public static final int RESOURCE_LOWER_T = 0x7f09000c;
    public static final int RESOURCE_LOWER_U = 0x7f090024;
    public static final int RESOURCE_LOWER_V = 0x7f09000d;
    public static final int RESOURCE_LOWER_W = 0x7f09000e;
    public static final int RESOURCE_LOWER_X = 0x7f090025;
    public static final int RESOURCE_LOWER_Y = 0x7f09000f;
    /**
     * These are compile-time constants, so code that uses them holds copied values and must be
     * recompiled when any value changes.
     */
    public static final int RESOURCE_LOWER_Z = 0x7f090010;
}
