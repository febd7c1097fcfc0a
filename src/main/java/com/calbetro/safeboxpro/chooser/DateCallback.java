/*
 * Adds the date result to the confirmation callback that date pickers report through.
 */
package com.calbetro.safeboxpro.chooser;

import java.util.Calendar;

public interface DateCallback extends ConfirmCallback {
	void onDateSelected(Calendar c);
}
