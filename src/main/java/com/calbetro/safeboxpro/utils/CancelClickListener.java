/*
 * Handles the Cancel button for ClipboardPanel: calls Vibro.doShort, then passes the panel's live
 * item list to its listener if one is set.
 */
package com.calbetro.safeboxpro.utils;

import android.view.View;

import com.calbetro.utils.Vibro;

class CancelClickListener implements View.OnClickListener {

  final ClipboardPanel panel;
  
  CancelClickListener(ClipboardPanel panel) {
    this.panel = panel;
  }

  @Override
  public void onClick(View view) {
    Vibro.doShort(this.panel.context);
    if (this.panel.listener != null)
      this.panel.listener.onCancel(this.panel.items);
  }
}
