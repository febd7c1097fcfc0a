package com.calbetro.safeboxpro;

import android.app.Activity;

/**
 * On successful save reports RESULT_OK and releases the back press
 * 
 *
 */
class ActivityResultCallback implements ResultCallback {
  
  ActivityResultCallback(SafeboxCardEditActivity activity) {
    this.owner = activity;
  }
  
  @Override
  public void onResult(int result) {
    // 0 is the success code; on error the back press stays held.
    if (result == 0) {
      owner.setResult(Activity.RESULT_OK);
      owner.backPressGuard.finish();
    }
  }
  
  final SafeboxCardEditActivity owner;
}
