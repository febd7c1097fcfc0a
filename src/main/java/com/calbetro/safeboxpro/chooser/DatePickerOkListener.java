/*
 * Handles OK in an OptionsPanel date picker: it closes the dialog, builds a calendar for the
 * picked date, and reports it through the panel's callback.
 */
package com.calbetro.safeboxpro.chooser;

import android.app.Dialog;
import android.view.View;

import com.calbetro.utils.DatePicker;
import com.calbetro.utils.Vibro;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

class DatePickerOkListener implements View.OnClickListener {

	final OptionsPanel parent;
	private final Dialog dialog;
	private final DatePicker picker;
	/**
	 * Only whether this is null matters: null sends a date-only result, non-null sends the
	 * reminder options as well; its value is never read.
	 */
	private final Integer extras;
	/**
	 * When true the day is forced to 1, so the result is the first of the picked month.
	 */
	private final boolean useFirstDay;

	DatePickerOkListener(OptionsPanel parent, Dialog dialog,
			DatePicker datePicker, boolean useFirstDay, Integer extras) {
		this.parent = parent;
		this.dialog = dialog;
		this.picker = datePicker;
		this.useFirstDay = useFirstDay;
		this.extras = extras;
	}

	@Override
	public void onClick(View v) {
		Vibro.doShort(parent.getContext());
		dialog.dismiss();
		picker.clearFocus();
		// GMT with time fields at zero gives midnight UTC, so the result does not depend on the
		// device's time zone.
		Calendar c = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
		c.set(picker.getYear(), picker.getMonth(),
				useFirstDay ? 1 : picker.getDayOfMonth(), 0, 0, 0);
		// The six-field set leaves milliseconds from the creation instant, so they are cleared
		// here to give an exact midnight.
		c.set(Calendar.MILLISECOND, 0);
		// Without extras only the date is reported, otherwise the time and options too
		if (extras == null) {
			((DateCallback) parent.callback).onDateSelected(c);
		} else {
			((DateTimeCallback) parent.callback).onDateTimeSelected(c,
					(Integer) parent.reminderStartView.getTag(),
					((Integer) parent.reminderTimeView.getTag()),
					((Integer) parent.reminderRepeatView.getTag()),
					parent.yearlyCheck.isChecked(),
					parent.showTitlesCheck.isChecked());
		}
	}
}
