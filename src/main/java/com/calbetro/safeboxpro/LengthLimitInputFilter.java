/*
 * Makes a field read-only. Any insertion returns an empty string and is dropped; a deletion, whose
 * source is empty, returns the removed span so the old text is put back.
 */
package com.calbetro.safeboxpro;

import android.text.InputFilter;
import android.text.Spanned;

class LengthLimitInputFilter implements InputFilter {
  
  LengthLimitInputFilter(SafeboxCardEditActivity activity) {
    this.owner = activity;
  }
  
  @Override
  public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
    if (source.length() < 1) {
      return dest.subSequence(dstart, dend);
    }
    return "";
  }
  
  final SafeboxCardEditActivity owner;
}
