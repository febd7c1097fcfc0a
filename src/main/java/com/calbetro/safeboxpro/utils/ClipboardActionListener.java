/*
 * Receives the clipboard panel's item list when Paste or Cancel is pressed.
 */
package com.calbetro.safeboxpro.utils;

import java.util.ArrayList;

public interface ClipboardActionListener {
  public void onPaste(ArrayList<ClipboardItem> itemsToPaste);
  public void onCancel(ArrayList<ClipboardItem> clipboardObject);
}
