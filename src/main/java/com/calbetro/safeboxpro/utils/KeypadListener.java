/*
 * Callbacks from SafeboxKeypad: onTextChanged after each key with the entry so far, and onSubmit
 * with the entry when enter is pressed.
 */
package com.calbetro.safeboxpro.utils;

public interface KeypadListener {
    void onTextChanged(String text);
    void onSubmit(String text);
}
