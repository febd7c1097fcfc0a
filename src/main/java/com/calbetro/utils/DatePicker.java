package com.calbetro.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * A date picker of three wheels (day, month, year) laid out in the order the app's date format
 * uses, e.g. "DMY" or "MDY"; a field order without "D" (such as "MY") picks a month only.
 */
public class DatePicker extends LinearLayout {

    /**
     * Told of every change of the picked date; month is 0-based as in Calendar.
     */
    public interface OnDateChangedListener {
        void onDateChanged(DatePicker view, int year, int month, int dayOfMonth);
    }

    private static final int MIN_YEAR = 1900;
    private static final int MAX_YEAR = 2100;

    private final NumberPicker dayPicker;
    private final NumberPicker monthPicker;
    private final NumberPicker yearPicker;
    private OnDateChangedListener listener;

    public DatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);

        // One listener serves all three wheels: any change re-clamps the day to the month and
        // reports the whole date.
        NumberPicker.OnValueChangeListener changeListener = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateDayRange();
                if (listener != null) {
                    listener.onDateChanged(DatePicker.this, getYear(), getMonth(), getDayOfMonth());
                }
            }
        };

        dayPicker = new NumberPicker(context);
        dayPicker.setMinValue(1);
        dayPicker.setMaxValue(31);
        dayPicker.setOnValueChangedListener(changeListener);

        monthPicker = new NumberPicker(context);
        monthPicker.setMinValue(0);
        monthPicker.setMaxValue(11);
        String[] months = new String[12];
        // getShortMonths has a thirteenth, empty entry; only the first twelve fit the 0..11 range.
        System.arraycopy(new DateFormatSymbols().getShortMonths(), 0, months, 0, 12);
        monthPicker.setDisplayedValues(months);
        monthPicker.setOnValueChangedListener(changeListener);

        yearPicker = new NumberPicker(context);
        yearPicker.setMinValue(MIN_YEAR);
        yearPicker.setMaxValue(MAX_YEAR);
        // Without this the wheel would run from 2100 straight back to 1900.
        yearPicker.setWrapSelectorWheel(false);
        yearPicker.setOnValueChangedListener(changeListener);
    }

    /**
     * Sets the date (month 0-based) and lays the wheels out in fieldOrder, letters D, M and Y; a
     * field whose letter is missing is not shown.
     */
    public void init(int year, int month, int dayOfMonth, String fieldOrder, OnDateChangedListener listener) {
        // The listener is cleared while the values are set, so init reports nothing; the new one
        // is attached only at the end.
        this.listener = null;
        yearPicker.setValue(Math.max(MIN_YEAR, Math.min(MAX_YEAR, year)));
        monthPicker.setValue(month);
        // The day range is set first so the day is clamped to the picked month, e.g. 31 in
        // February of a leap year becomes 29.
        updateDayRange();
        dayPicker.setValue(Math.max(1, Math.min(dayPicker.getMaxValue(), dayOfMonth)));

        removeAllViews();
        // A null order falls back to "DMY"; letters other than D, M and Y are ignored.
        String order = fieldOrder == null ? "DMY" : fieldOrder.toUpperCase();
        for (int i = 0; i < order.length(); i++) {
            switch (order.charAt(i)) {
                case 'D':
                    addField(dayPicker);
                    break;
                case 'M':
                    addField(monthPicker);
                    break;
                case 'Y':
                    addField(yearPicker);
                    break;
            }
        }
        this.listener = listener;
    }

    public int getYear() {
        return yearPicker.getValue();
    }

    public int getMonth() {
        return monthPicker.getValue();
    }

    public int getDayOfMonth() {
        return dayPicker.getValue();
    }

    private void addField(NumberPicker picker) {
        // A repeated letter, as in "DDMY", shows its wheel only once.
        if (picker.getParent() == null) {
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // 4dp on each side, e.g. 12 px at density 3.
            params.leftMargin = params.rightMargin = (int) (4 * getResources().getDisplayMetrics().density);
            addView(picker, params);
        }
    }

    /**
     * Keeps the day within the length of the picked month, e.g. 31 March becomes 30 April.
     */
    private void updateDayRange() {
        Calendar calendar = new GregorianCalendar(yearPicker.getValue(), monthPicker.getValue(), 1);
        int max = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        // The value is lowered before the maximum shrinks, so it never sits above the range.
        if (dayPicker.getValue() > max) {
            dayPicker.setValue(max);
        }
        dayPicker.setMaxValue(max);
    }
}
