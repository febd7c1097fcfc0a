/*
 * Button callback that calls the card edit activity's openTemplateEditor when pressed, without
 * running a SaveCardTask first.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.PressCallback;

class CardEditFinishPressListener implements PressCallback {
  
  CardEditFinishPressListener(SafeboxCardEditActivity activity) {
    this.owner = activity;
  }
  
  @Override
  public void onPress() {
    owner.openTemplateEditor();
  }
  
  final SafeboxCardEditActivity owner;
}
