/*
 * Shows a dialog with a date picker, or a month picker. When a start term is given, it also shows
 * a reminder section: when to start reminding, at what time, how often to repeat, a yearly flag
 * and whether titles appear in notifications. The constructor builds and shows the dialog at once.
 * Current choices are kept as Integer tags on the reminder text views, stored as values snapped to
 * the allowed arrays, and refreshLabels turns them back into text. Click listeners open selectors
 * whose result listeners write new tags and call refreshLabels, and the OK and cancel buttons get
 * their own listeners that hold the dialog.
 */
package com.calbetro.safeboxpro.chooser;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.calbetro.safeboxpro.R;
import com.calbetro.safeboxpro.utils.AppSettings;
import com.calbetro.safeboxpro.widgets.CheckBox;
import com.calbetro.utils.DatePicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

public class OptionsPanel {
    private Context context;
    ConfirmCallback callback;
    /**
     * Filled only when a start term is given: 48 ListItems labelled "00:00" to "23:30", each id
     * being the minutes after midnight in 30-minute steps.
     */
    final List timeOptions = new ArrayList();
    TextView reminderStartView;
    TextView reminderTimeView;
    TextView reminderRepeatView;
    String[] startTitles;
    /**
     * Parallel to startTitles by index; a negative value means do_not_remind and hides the
     * dependent reminder rows.
     */
    int[] startValues;
    CheckBox yearlyCheck;
    TextView yearlySummary;
    CheckBox showTitlesCheck;
    TextView showTitlesSummary;
    /**
     * The ids of timeOptions in the same order, so an index found here also indexes timeOptions.
     */
    int[] timeValues;
    String[] repeatTitles;
    int[] repeatValues;
    public static final String TAG = "SafeboxDatePickerDialog";
    public OptionsPanel(Context context, String title, boolean isMonthPicker, Calendar calendar, ConfirmCallback callback) {
        // Short form with no start term, so the reminder section is hidden and the reminder view
        // fields stay null.
        this(context, title, isMonthPicker, calendar, null, 0, 0, false, false, callback);
    }
    public OptionsPanel(Context context, String title, boolean isMonthPicker, Calendar calendar, Integer startTerm, int time, int repeat, boolean isYearly, boolean showTitlesInNotification, ConfirmCallback callback) {
        this.context = context;
        this.callback = callback;
        startTitles = context.getResources().getStringArray(R.array.reminder_start_titles);
        startValues = getContext().getResources().getIntArray(R.array.reminder_start_values);
        repeatTitles = context.getResources().getStringArray(R.array.reminder_repeat_titles);
        repeatValues = getContext().getResources().getIntArray(R.array.reminder_repeat_values);
        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View root = inflater.inflate(R.layout.date_picker_dialog, null);
        TextView titleText = (TextView)root.findViewById(R.id.title);
        titleText.setText(title);
        final Dialog dialog = new AppDialog(getContext(), root);
        final DatePicker datePicker = (DatePicker)root.findViewById(R.id.date_picker);
        // A month picker gets the fixed order "MY"; otherwise the field order comes from the app
        // settings.
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE), isMonthPicker ? "MY" : AppSettings.getDateFormatOrder(),null);
        View reminderLayout = root.findViewById(R.id.reminder_layout);
        reminderLayout.setVisibility(startTerm == null ? View.GONE : View.VISIBLE);
        if (startTerm != null) {
            // Used only to format the labels; GMT has no daylight-saving shifts, so stepping 30
            // minutes from midnight gives evenly spaced labels across the whole day.
            Calendar calendar2 = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
            calendar2.set(Calendar.HOUR_OF_DAY, 0);
            calendar2.set(Calendar.MINUTE, 0);
            calendar2.set(Calendar.SECOND, 0);
            // 2 * 24 half-hours cover one day; for example, i = 3 gives the label "01:30" and id
            // 90.
            for (int i = 0; i < 2 * 24; i++) {
                timeOptions.add(new ListItem(this, String.format("%02d:%02d", calendar2.get(Calendar.HOUR_OF_DAY), calendar2.get(Calendar.MINUTE)), i * 30));
                calendar2.add(Calendar.MINUTE, 30);
            }
            timeValues = new int[timeOptions.size()];
            for (int i = 0; i < timeOptions.size(); i++) {
                timeValues[i] = ((ListItem)timeOptions.get(i)).id;
            }
            reminderStartView = (TextView)root.findViewById(R.id.reminder_start);
            reminderTimeView = (TextView)root.findViewById(R.id.reminder_time);
            reminderRepeatView = (TextView)root.findViewById(R.id.reminder_repeat);
            yearlyCheck = (CheckBox)root.findViewById(R.id.yearly);
            yearlySummary = (TextView)root.findViewById(R.id.yearly_summary);
            showTitlesCheck = (CheckBox)root.findViewById(R.id.show_titles);
            showTitlesSummary = (TextView)root.findViewById(R.id.show_titles_summary);
            // Tags hold snapped values, not indices: a start term between two allowed values takes
            // the closer one, or the earlier one on a tie.
            reminderStartView.setTag(findNearestValue(startTerm, startValues));
            // Must run before refreshLabels, which reads the start, time and repeat tags.
            setTimeAndRepeat(time, repeat);
            reminderStartView.setOnClickListener(new ReminderStartClickListener(this, startTerm));
            // A negative start tag means no reminder, so each dependent row is hidden from the
            // start.
            reminderTimeView.setVisibility(((Integer)reminderStartView.getTag()) >= 0 ? View.VISIBLE : View.GONE);
            reminderTimeView.setOnClickListener(new ReminderTimeClickListener(this));
            reminderRepeatView.setVisibility(((Integer)reminderStartView.getTag()) >= 0 ? View.VISIBLE : View.GONE);
            reminderRepeatView.setOnClickListener(new RepeatPickerClickListener(this));
            refreshLabels();
            yearlyCheck.setOnClickListener(new CheckBoxToggleListener(this));
            yearlyCheck.setVisibility(((Integer)reminderStartView.getTag()) >= 0 ? View.VISIBLE : View.GONE);
            yearlySummary.setVisibility(((Integer)reminderStartView.getTag()) >= 0 ? View.VISIBLE : View.GONE);
            setYearly(isYearly);
            showTitlesCheck.setOnClickListener(new NotificationCheckListener(this));
            showTitlesCheck.setVisibility(((Integer)reminderStartView.getTag()) >= 0 ? View.VISIBLE : View.GONE);
            showTitlesSummary.setVisibility(((Integer)reminderStartView.getTag()) >= 0 ? View.VISIBLE : View.GONE);
            setShowTitles(showTitlesInNotification);
        }
        // Listeners are attached before show; the OK listener also receives the date picker, the
        // month-picker flag and the start term.
        root.findViewById(R.id.cancel_button).setOnClickListener(new CancelClickListener(this, dialog));
        root.findViewById(R.id.ok_button).setOnClickListener(new DatePickerOkListener(this, dialog, datePicker, isMonthPicker, startTerm));
        dialog.show();
    }
    final Context getContext() {
        return context;
    }
    final void setTimeAndRepeat(int time, int repeat) {
        // A negative time falls back to 12 * 60 = 720, so -1 snaps to id 720, labelled "12:00".
        reminderTimeView.setTag(findNearestValue(time >= 0 ? time : (12 * 60), this.timeValues));
        reminderRepeatView.setTag(findNearestValue(repeat, repeatValues));
    }

    // Returns the index of the array value closest to element.
    static int findNearestIndex(int element, int[] sortedArray) {
        // Needs a non-empty array because element 0 is read first; the scan keeps the first index
        // on ties and does not depend on the order. For example, 40 in {0, 30, 60} gives index 1.
        int result = 0;
        int min = Math.abs(sortedArray[0] - element);
        for (int i = 1; i < sortedArray.length; i++) {
            int curDiff = Math.abs(sortedArray[i] - element);
            if (curDiff < min) {
                min = curDiff;
                result = i;
            }
        }
        return result;
    }
    final void setYearly(boolean isYearly) {
        yearlyCheck.setChecked(isYearly);
        yearlySummary.setText(isYearly ? R.string.yearly_event_on_summary : R.string.yearly_event_off_summary);
    }
    /**
     * Only valid once the three tags are set; the reminder views exist in these fields only when a
     * start term was given.
     */
    final void refreshLabels() {
        // Each tag value is mapped back to an index for its title. The time text is prefixed with
        // a lowercased "at", and a repeat tag below zero drops the repeat prefix before the whole
        // repeat text is lowercased.
        reminderStartView.setText((Integer)reminderStartView.getTag() < 0 ? context.getString(R.string.do_not_remind) :
            context.getString(R.string.remind) + " " + startTitles[findNearestIndex((Integer)reminderStartView.getTag(), startValues)]);
        reminderTimeView.setText(context.getString(R.string.at).toLowerCase() + " " + ((ListItem)timeOptions.get(findNearestIndex((Integer)reminderTimeView.getTag(), timeValues))).label);
        reminderRepeatView.setText(((((Integer)reminderRepeatView.getTag()) < 0 ? "" : (context.getString(R.string.repeat).toLowerCase() + " ")) + repeatTitles[findNearestIndex((Integer)reminderRepeatView.getTag(), repeatValues)]).toLowerCase());
    }
    final void setShowTitles(boolean showTitlesInNotification) {
        showTitlesCheck.setChecked(showTitlesInNotification);
        showTitlesSummary.setText(showTitlesInNotification ? R.string.titles_in_notification_summary_on : R.string.titles_in_notification_summary_off);
    }
    // Returns the array value closest to number.
    private static int findNearestValue(int number, int[] array) {
        // Keeps the closest value seen so far: when the current element is no closer, dist and
        // arrayValue are swapped back to the held minimum and value before being stored, so ties
        // keep the earlier value. For example, 40 in {0, 30, 60} sees distances 40, 10 and 20 and
        // returns 30.
        int result = array[0];
        int minDist = Math.abs(result - number);
        for (int arrayValue : array) {
            int dist = Math.abs(arrayValue - number);
            if (minDist <= dist) {
                dist = minDist;
                arrayValue = result;
            }
            result = arrayValue;
            minDist = dist;
        }
        return result;
    }
}
