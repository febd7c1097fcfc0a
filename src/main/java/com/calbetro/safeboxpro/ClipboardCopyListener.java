/*
 * Password callback for the generator dialog. A chosen password is copied to the clipboard as
 * plain text, and both choosing and cancelling give a short vibration. The activity is reached
 * through the menu listener that created this callback.
 */
package com.calbetro.safeboxpro;

import android.content.Context;
import android.text.ClipboardManager;

import com.calbetro.safeboxpro.chooser.PasswordCallback;
import com.calbetro.utils.Vibro;

class ClipboardCopyListener implements PasswordCallback {
    final SafeboxMenuListener menuListener;

    ClipboardCopyListener(SafeboxMenuListener menuListener) {
        this.menuListener = menuListener;
    }

    @Override
    public void onPasswordSelected(String password) {
        Vibro.doShort(menuListener.activity.getContext());
        ClipboardManager clip = (ClipboardManager) menuListener.activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clip.setText(password);
    }

    @Override
    public void onCancel() {
        Vibro.doShort(menuListener.activity.getContext());
    }
}
