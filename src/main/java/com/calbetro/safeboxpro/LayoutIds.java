/*
 * Gathers eight layout view ids under ordinal names, each mapped to a screen position.
 */
package com.calbetro.safeboxpro;

public final class LayoutIds {

	public static final int firstId = R.id.layout_bottom,
	secondId = R.id.layout_top,
	thirdId = R.id.layout_left,
	fourthId = R.id.layout_right,
	fifthId = R.id.layout_top_left,
	sixthId = R.id.layout_top_right,
	seventhId = R.id.layout_bottom_right,
	eighthId = R.id.layout_bottom_left;

}
