/*
 * Six public int constants with fixed, consecutive values, each one greater than the last, read by
 * name elsewhere.
 */
package com.calbetro.safeboxpro;

public final class StringIds  {
	public final static int stringIdOne   = 2131099648;
	
	public final static int stringIdTwo   = 2131099649;
	
	public final static int stringIdThree = 2131099650;
	
	public final static int stringIdFour  = 2131099651;
	
	public final static int stringIdFive  = 2131099652;
	
	public final static int stringIdSix   = 2131099653;
}
