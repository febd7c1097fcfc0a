/*
 * Handles the No button of the sort-changed dialog. It hides the sort top buttons and calls
 * showCard(false) without calling saveSort.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.PressCallback;

class BackPressDiscardListener implements PressCallback {
    
    BackPressDiscardListener(BackPressLogic owner) {
      this.owner = owner;
    }
    
    @Override
    public void onPress() {
      owner.owner.hideSortTopButtons();
      owner.owner.showCard(false);
    }
    
    final BackPressLogic owner;
  }
