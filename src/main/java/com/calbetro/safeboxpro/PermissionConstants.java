/*
 * Declares the name of the app's custom safebox permission as a constant.
 */
package com.calbetro.safeboxpro;

@SuppressWarnings("javadoc")
public final class PermissionConstants {
	
	public static final String SAFEBOX_PERMISSION = "com.calbetro.safebox.permission.SAFEBOX";
}
