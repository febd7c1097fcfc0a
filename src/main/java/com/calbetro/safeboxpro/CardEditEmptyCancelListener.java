/*
 * Cancel callback bound to the card edit activity. Its onCancel is empty, so cancelling leaves the
 * editor and its fields unchanged.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.CancelCallback;

class CardEditEmptyCancelListener implements CancelCallback {
  
  CardEditEmptyCancelListener(SafeboxCardEditActivity activity) {
    this.owner = activity;
  }
  
  @Override
  public void onCancel() {
  }
  
  final SafeboxCardEditActivity owner;
}
