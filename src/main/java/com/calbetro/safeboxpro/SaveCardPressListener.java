/*
 * Button callback that saves the card with SaveCardTask. SaveCardResultCallback then opens the
 * template editor only if the save reports success.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.PressCallback;

class SaveCardPressListener implements PressCallback {
  
  SaveCardPressListener(SafeboxCardEditActivity activity) {
    this.owner = activity;
  }
  
  @Override
  public void onPress() {
    new SaveCardTask(owner, owner.getContext(), new SaveCardResultCallback(this)).execute();
  }
  
  final SafeboxCardEditActivity owner;
}
