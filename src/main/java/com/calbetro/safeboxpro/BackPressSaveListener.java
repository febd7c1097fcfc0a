/*
 * Handles the Yes button of the sort-changed dialog by asking the card view activity to store the
 * new order through saveSort.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.PressCallback;

class BackPressSaveListener implements PressCallback {
    
    BackPressSaveListener(BackPressLogic owner) {
      this.owner = owner;
    }
    
    @Override
    public void onPress() {
      owner.owner.saveSort();
    }
    
    final BackPressLogic owner;
  }
