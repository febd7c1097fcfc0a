/*
 * Opens the date and reminder picker for one date-type item field. The picker starts from the
 * timestamp stored in the field's tag_value, or from the current time when none is stored, and is
 * prefilled from the reminder in tag_reminder. The user's choice goes to ReminderPickedCallback,
 * which gets the same field, rows and ids so it can update the text, tags and row visibility.
 */
package com.calbetro.safeboxpro;

import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;

import com.calbetro.safeboxpro.chooser.OptionsPanel;
import com.calbetro.safeboxpro.utils.SafeboxReminder;
import com.calbetro.safeboxpro.widgets.AutoCompleteTextView;
import com.calbetro.utils.Vibro;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

class ReminderClickListener implements View.OnClickListener {
    
    ReminderClickListener(SafeboxCardEditActivity activity, AutoCompleteTextView valueView, String title, int itemType, InputFilter[] filters, String cardRId,
        String itemRId, View dateRow, View reminderRow) {
      owner = activity;
      this.valueView = valueView;
      this.title = title;
      this.itemType = itemType;
      this.filters = filters;
      this.cardRId = cardRId;
      this.itemRId = itemRId;
      this.dateRow = dateRow;
      this.reminderRow = reminderRow;
    }
    
    @Override
    public void onClick(View v) {
      Vibro.doShort(owner.getContext());
      
      // A new GregorianCalendar in GMT holds the current moment until a stored value replaces it.
      Calendar date = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
      
      // tag_value holds epoch milliseconds as a string. A null or empty tag keeps the current
      // time.
      if (valueView.getTag(R.id.tag_value) != null && !TextUtils.isEmpty(valueView.getTag(R.id.tag_value).toString())) {
        date.setTimeInMillis(Long.valueOf(valueView.getTag(R.id.tag_value).toString()));
      }
      
      SafeboxReminder reminder = (SafeboxReminder) valueView.getTag(R.id.tag_reminder);
      
      // The third argument is true only for type-7 items. Without a reminder, each option is
      // passed as -1 or false; the last flag is true when the reminder has a card title.
      // ReminderPickedCallback treats a negative start value as no reminder.
      new OptionsPanel(owner.getContext(), title, itemType == 7, date, reminder == null ? -1 : reminder.getStartDays(),
          reminder == null ? -1 : reminder.getTimeMins(), reminder == null ? -1 : reminder.getRepeatHours(), reminder == null ? false : reminder.isYearly(),
          reminder == null ? false : reminder.getCardTitle() != null, new ReminderPickedCallback(this, valueView, itemType, filters, reminder, title, cardRId,
              itemRId, dateRow, reminderRow));
    }

    final SafeboxCardEditActivity owner;
    private final AutoCompleteTextView valueView;
    private final String title;
    private final int itemType;
    private final InputFilter[] filters;
    private final String cardRId;
    private final String itemRId;
    private final View dateRow;
    private final View reminderRow;
  }
