/*
 * Reports the chosen date along with three integer options and two flags, in the order
 * DatePickerOkListener passes them.
 */
package com.calbetro.safeboxpro.chooser;

import java.util.Calendar;

public interface DateTimeCallback extends ConfirmCallback {
	void onDateTimeSelected(Calendar date, int hour, int minute,
			int repeatOption, boolean allDay, boolean notify);
}
