/*
 * Button callback bound to the card edit activity. Its onPress is empty, so pressing the button it
 * is attached to triggers no action.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.PressCallback;

class CardEditEmptyPressListener implements PressCallback {
  
  CardEditEmptyPressListener(SafeboxCardEditActivity activity) {
    this.owner = activity;
  }
  
  @Override
  public void onPress() {
  }
  
  final SafeboxCardEditActivity owner;
}
