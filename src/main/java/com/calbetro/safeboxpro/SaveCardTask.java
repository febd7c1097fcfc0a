/*
 * Saves the card being edited in the background while a progress dialog that cannot be cancelled
 * is shown. It copies the title and description from the editor, inserts or updates the card, then
 * walks every item row to write its value and reconcile its reminder with the one saved before.
 * The result is 0 for success, or 1 for an empty title or a failed insert. That result is shown on
 * the UI thread and passed to the optional callback. The work reads the activity's card object and
 * views directly.
 */
package com.calbetro.safeboxpro;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.calbetro.safeboxpro.chooser.ProgressDialog;
import com.calbetro.safeboxpro.utils.AppLog;
import com.calbetro.safeboxpro.utils.SafeboxCard;
import com.calbetro.safeboxpro.utils.SafeboxReminder;
import com.calbetro.safeboxpro.utils.SafeboxTemplate;
import com.calbetro.utils.Toaster;

class SaveCardTask extends AsyncTask<Void, String, Integer> {
  
  /**
   * These values match the 0 that each ResultCallback implementation checks for success.
   */
  private static final int RESULT_OK = 0;
  private static final int RESULT_ERROR = 1;
  
  public SaveCardTask(SafeboxCardEditActivity activity, Context context, ResultCallback callback) {
    this.activity = activity;
    this.callback = callback;
    
    progressDialog = new ProgressDialog(activity.getContext());
    // The dialog cannot be cancelled, so it stays up until showSaveResult dismisses it.
    progressDialog.setCancelable(false);
  }
  
  /*
   * P R O G R E S S
   * D I A L O G
   */
  private ProgressDialog progressDialog;
  
  /**
   * Convenient method to save card to the database
   * 
   * @return RESULT_OK or RESULT_ERROR
   */
  protected Integer saveCard(Void... params) {
    
    // publishProgress sends the message to onProgressUpdate on the UI thread, which shows the
    // dialog the first time.
    publishProgress(activity.getResources().getString(R.string.save_in_progress));
    
    activity.card.setTitle(activity.titleEdit.getText().toString());
    activity.card.setDescription(activity.descriptionEdit.getText().toString());
    
    AppLog.logInfo("SaveCardAsyncTask.doInBackground() title=" + activity.card.getTitle(), Log.INFO);
    
    // An empty title fails the whole save with RESULT_ERROR before anything is written, and
    // showSaveResult then warns that the title is missing.
    if (!TextUtils.isEmpty(activity.card.getTitle())) {
      try {
        // добавляем новую карту или
        // сохраняем существующую
        if (activity.card.getCardRid() == null) {
          // A card with no rid is new. The rid returned by the insert is kept on the card, so the
          // item writes below and later saves use it.
          activity.card.setCardRid(SafeboxCard.insertCard(activity.card));
        } else {
          SafeboxCard.saveCard(activity.card);
        }
        
      } catch (Exception e) {
        // An exception is logged. A new card whose insert failed has no rid, so the save ends
        // before any item is written.
        AppLog.logThrowable(e);
        // If the card already had a rid, its rid is still set after the failure, so the item
        // values below are written anyway.
        if (activity.card.getCardRid() == null) {
          return RESULT_ERROR;
        }
      }
      
      // сохраняем значения полей
      LinearLayout itemsLayout = (LinearLayout) activity.findViewById(R.id.items_layout);
      // Each row of items_layout carries its item rid in tag_rid, and the loop writes one value
      // per row under the card's rid.
      int childCount = itemsLayout.getChildCount();
      for (int index = 0; index < childCount; index++) {
        View v = itemsLayout.getChildAt(index);
        String itemRid = v.getTag(R.id.tag_rid).toString();
        EditText textData = (EditText) v.findViewById(R.id.item_value);
        
        // If tag_value is present it is saved instead of the shown text. A date field, for
        // example, saves its milliseconds instead of the formatted date.
        String val = textData.getTag(R.id.tag_value) == null ? textData.getEditableText().toString() : textData.getTag(R.id.tag_value).toString();
        
        SafeboxTemplate.updateValue(activity.card.getCardRid(), itemRid, val);
        
        SafeboxReminder reminder = (SafeboxReminder) textData.getTag(R.id.tag_reminder);
        if (reminder != null) {
          // A reminder that has a card title is given the card's current title, so renaming the
          // card carries over to its reminders.
          reminder.setCardTitle(reminder.hasCardTitle() ? activity.card.getTitle() : null);
        }
        SafeboxReminder savedReminder = (SafeboxReminder) textData.getTag(R.id.tag_saved_reminder);
        // The (saved, current) pair decides the write. Saved only is deleted; current only is
        // saved with the card rid; when both exist, the current one is updated only if it differs;
        // when neither exists, nothing is written.
        if (savedReminder != null && reminder == null) {
          savedReminder.delete();
        } else if (savedReminder == null && reminder != null) {
          // The rid is set here because a new card gets its rid only during this save.
          reminder.setCardRid(activity.card.getCardRid());
          reminder.save();
        } else if (savedReminder != null && reminder != null) {
          if (reminder.getCardTitle() != null && !reminder.getCardTitle().equals(activity.card.getTitle())) {
            reminder.setCardTitle(activity.card.getTitle());
          }
          // The update is skipped when the reminder equals the saved one, so unchanged rows cause
          // no write.
          if (!savedReminder.equals(reminder)) {
            reminder.update();
          }
        }
      }
      return RESULT_OK;
    }
    
    return RESULT_ERROR;
  }
  
  /**
   * Convenient method to display the result of saving
   * 
   * @param result RESULT_OK or RESULT_ERROR
   */
  protected void showSaveResult(Integer result) {
    super.onPostExecute(result);
    // Runs on the UI thread after doInBackground. The dialog is dismissed before the toast and the
    // callback run.
    progressDialog.dismiss();
    
    // The same missing-title warning is shown for every RESULT_ERROR, including a failed insert of
    // a new card.
    if (result == RESULT_ERROR) {
      Toaster.shortWarning(activity.getContext(), R.string.forget_to_specify_card_title);
    }
    
    // The callback may be null; in that case only the dialog and the toast react to the result.
    if (callback != null) {
      callback.onResult(result);
    }
  }
  
  protected void showProgress(String... values) {
    super.onProgressUpdate(values);
    // The dialog is shown the first time a progress message arrives; later messages only change
    // its text.
    if (!progressDialog.isShowing()) {
      progressDialog.show();
    }
    progressDialog.setMessage(values[0]);
  }
  
  @Override
  protected void onPreExecute() {
    super.onPreExecute();
  }
  
  @Override
  protected Integer doInBackground(Void... params) {
    // The AsyncTask overrides only forward to saveCard, showSaveResult and showProgress, where the
    // work is done.
    return saveCard(params);
  }
  
  @Override
  protected void onPostExecute(Integer result) {
    showSaveResult(result);
  }
  
  @Override
  protected void onProgressUpdate(String... values) {
    showProgress(values);
  }
  
  private ResultCallback callback;
  
  final SafeboxCardEditActivity activity;
}
