/*
 * Unlinks the edited card from its template in the background, with a progress dialog that cannot
 * be cancelled while SafeboxCard.unlinkFromTemplate runs. On success the editor reloads the card
 * by its rid and sets the activity result to OK. On failure only the dialog is dismissed. No
 * callback is notified, so callers see only the effect on the activity.
 */
package com.calbetro.safeboxpro;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.calbetro.safeboxpro.chooser.ProgressDialog;
import com.calbetro.safeboxpro.utils.AppLog;
import com.calbetro.safeboxpro.utils.SafeboxCard;

class UnlinkTemplateTask extends AsyncTask<Void, String, Integer> {
  
  /**
   * Status codes returned by doInBackground. Only RESULT_SUCCESS leads to reloading the card.
   */
  public static final int RESULT_SUCCESS = 200;
  public static final int RESULT_FAILURE = 500;
  
  public UnlinkTemplateTask(SafeboxCardEditActivity activity, Context context) {
    this.owner = activity;
    
    progressDialog = new ProgressDialog(activity.getContext());
    progressDialog.setCancelable(false);
  }
  
  /*
   * P R O G R E S S
   * D I A L O G
   */
  private ProgressDialog progressDialog;
  
  /**
   * Unlinks the card from its template
   * 
   * @return RESULT_SUCCESS or RESULT_FAILURE
   */
  protected Integer unlinkTemplate(Void... params) {
    
    // The message goes to onProgressUpdate on the UI thread, and showProgress shows the dialog the
    // first time.
    publishProgress(owner.getResources().getString(R.string.unlink_template_in_progress));
    
    
    AppLog.logInfo("UnlinkTemplateAsyncTask.doInBackground()");
    
    // The boolean from unlinkFromTemplate maps straight to the two status codes.
    if (!SafeboxCard.unlinkFromTemplate(owner.card)) {
      return RESULT_FAILURE;
    } else {
      return RESULT_SUCCESS;
    }
    
  }
  
  /**
   * Convenient method to display the result of unlinking
   * 
   * @param result RESULT_SUCCESS or RESULT_FAILURE
   */
  protected void showUnlinkResult(Integer result) {
    super.onPostExecute(result);
    AppLog.logInfo("DeleteAsyncTask.onPostExecute() result=" + result);
    
    // The dialog is dismissed for both outcomes, before any reload.
    progressDialog.dismiss();
    
    if (result == RESULT_SUCCESS) {
      // The card is reloaded by its rid with the other two arguments null, and RESULT_OK is set
      // only after that reload.
      owner.showCard(owner.card.getCardRid(), null, null);
      
      owner.setResult(Activity.RESULT_OK);
    }
  }
  
  protected void showProgress(String... values) {
    super.onProgressUpdate(values);
    // The dialog is shown the first time a progress message arrives; later messages only replace
    // its text.
    if (!progressDialog.isShowing()) {
      progressDialog.show();
    }
    progressDialog.setMessage(values[0]);
  }
  
  final SafeboxCardEditActivity owner;
  
  @Override
  protected Integer doInBackground(Void... params) {
    // The AsyncTask overrides only forward to unlinkTemplate, showUnlinkResult and showProgress.
    return unlinkTemplate(params);
  }
  
  @Override
  protected void onPostExecute(Integer result) {
    showUnlinkResult(result);
  }
  
  @Override
  protected void onProgressUpdate(String... values) {
    showProgress(values);
  }
}
