/*
 * Holds 21 int constants, resourceId0 to resourceId20, whose values rise consecutively from
 * 0x7f040000.
 */
package com.calbetro.safeboxpro;

/**
 * Final class with static constants only; each value is 0x7f040000 plus the number in its name, so
 * resourceId10 is 0x7f04000a and resourceId20 is 0x7f040014.
 */
public final class ResourceIds {
	public static final int resourceId0 = 0x7f040000;
	public static final int resourceId1 = 0x7f040001;
	public static final int resourceId2 = 0x7f040002;
	public static final int resourceId3 = 0x7f040003;
	public static final int resourceId4 = 0x7f040004;
	public static final int resourceId5 = 0x7f040005;
	public static final int resourceId6 = 0x7f040006;
	public static final int resourceId7 = 0x7f040007;
	public static final int resourceId8 = 0x7f040008;
	public static final int resourceId9 = 0x7f040009;
	public static final int resourceId10 = 0x7f04000a;
	public static final int resourceId11 = 0x7f04000b;
	public static final int resourceId12 = 0x7f04000c;
	public static final int resourceId13 = 0x7f04000d;
	public static final int resourceId14 = 0x7f04000e;
	public static final int resourceId15 = 0x7f04000f;
	public static final int resourceId16 = 0x7f040010;
	public static final int resourceId17 = 0x7f040011;
	public static final int resourceId18 = 0x7f040012;
	public static final int resourceId19 = 0x7f040013;
	public static final int resourceId20 = 0x7f040014;
}
