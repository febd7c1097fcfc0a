/*
 * Applies a date and reminder picked for one item field. It writes the formatted date into the
 * field and stores the raw milliseconds in tag_value. It then either clears the reminder tag,
 * updates the existing reminder object, or tags a new SafeboxReminder built from the card and item
 * ids. Nothing is saved to storage here: SaveCardTask reads these tags later. In every case
 * exactly one of the plain date row and the reminder row is left visible.
 */
package com.calbetro.safeboxpro;

import android.text.InputFilter;
import android.view.View;

import com.calbetro.safeboxpro.chooser.DateTimeCallback;
import com.calbetro.safeboxpro.utils.AppSettings;
import com.calbetro.safeboxpro.utils.SafeboxReminder;
import com.calbetro.safeboxpro.widgets.AutoCompleteTextView;

import java.util.Calendar;

class ReminderPickedCallback implements DateTimeCallback {
    
    ReminderPickedCallback(ReminderClickListener owner, AutoCompleteTextView valueView, int itemType, InputFilter[] filters, SafeboxReminder reminder, String title,
        String cardRId, String itemRId, View dateRow, View reminderRow) {
      this.owner = owner;
      this.valueView = valueView;
      this.itemType = itemType;
      this.filters = filters;
      this.reminder = reminder;
      this.title = title;
      this.cardRId = cardRId;
      this.itemRId = itemRId;
      this.dateRow = dateRow;
      this.reminderRow = reminderRow;
    }
    
    @Override
    public void onDateTimeSelected(Calendar calendar, int startAt, int time, int repeat, boolean years, boolean useTitle) {
      // Filters are cleared for the setText call so a filter that rejects input cannot block this
      // change in code; the original filters are put back right after.
      valueView.setFilters(new InputFilter[0]);
      // Type-4 items show the date only; every other type shows both date and time.
      valueView.setText(itemType == 4 ? AppSettings.formatDate(calendar.getTime()) : AppSettings.formatDateTime(calendar.getTime()));
      valueView.setFilters(filters);
      // SaveCardTask saves this raw timestamp as the value, not the formatted text shown in the
      // field.
      valueView.setTag(R.id.tag_value, String.valueOf(calendar.getTimeInMillis()));
      
      // The card title comes from the title field as it is now. SaveCardTask later replaces it
      // with the title the card is saved under.
      String cardTitle = owner.owner.titleEdit.getText().toString();
      
      // A negative start value means no reminder, so the tag is cleared and SaveCardTask will
      // delete any saved reminder for this row.
      if (startAt < 0) {
        valueView.setTag(R.id.tag_reminder, null);
      } else {
        // The existing reminder object is changed in place, so the tag that already holds it sees
        // the new values without being set again.
        if (reminder != null) {
          reminder.setEventTime(calendar.getTimeInMillis());
          reminder.setStartDays(startAt);
          reminder.setTimeMins(time);
          reminder.setRepeatHours(repeat);
          reminder.setYearly(years);
          if (useTitle) {
            reminder.setCardTitle(cardTitle);
            reminder.setItemTitle(title);
          } else {
            reminder.setCardTitle((String) null);
            reminder.setItemTitle(null);
          }
        } else {
          // A new reminder takes its card rid from this point. SaveCardTask sets the card rid
          // again before saving, so a card that is new still gets its rid.
          valueView.setTag(R.id.tag_reminder, new SafeboxReminder(cardRId, itemRId, calendar.getTimeInMillis(), startAt, time, repeat, years,
              useTitle ? cardTitle : null, useTitle ? title : null));
        }
      }
      
      // A negative start value shows the plain date row; zero or more shows the reminder row
      // instead.
      dateRow.setVisibility(startAt < 0 ? View.VISIBLE : View.GONE);
      reminderRow.setVisibility(startAt >= 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onConfirm() {
    }
    
    final ReminderClickListener owner;
    private final AutoCompleteTextView valueView;
    private final int itemType;
    private final InputFilter[] filters;
    private final SafeboxReminder reminder;
    private final String title;
    private final String cardRId;
    private final String itemRId;
    private final View dateRow;
    private final View reminderRow;
  }
