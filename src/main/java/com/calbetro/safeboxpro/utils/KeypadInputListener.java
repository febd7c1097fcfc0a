/*
 * Click handler shared by every tagged keypad button: it vibrates, appends the view's tag text to
 * the keypad entry and reports the whole new entry to the keypad's listener.
 */
package com.calbetro.safeboxpro.utils;

import android.view.View;

import com.calbetro.utils.Vibro;

class KeypadInputListener implements View.OnClickListener {

    final SafeboxKeypad keypad;

    KeypadInputListener(SafeboxKeypad keypad) {
        this.keypad = keypad;
    }


    @Override
    public void onClick(View v) {
        AppLog.logInfo("SafeboxKeypad.TextInputListener().onClick() ");

        Vibro.doShort(keypad.context);
        // The clicked view's tag is the key text; attachListeners installs this handler only on
        // views whose tag is non-empty.
        keypad.appendKey(String.valueOf(v.getTag().toString()));
        
        if (keypad.listener != null) {
            keypad.listener.onTextChanged(keypad.entered);
        }
    }
}
