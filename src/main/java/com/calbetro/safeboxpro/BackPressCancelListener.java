/*
 * Cancel callback for the sort-changed dialog in BackPressLogic. Its onCancel does nothing, so the
 * card view is left as it is.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.CancelCallback;

class BackPressCancelListener implements CancelCallback {
    
    BackPressCancelListener(BackPressLogic owner) {
      this.owner = owner;
    }
    
    @Override
    public void onCancel() {
    }
    
    final BackPressLogic owner;
  }
