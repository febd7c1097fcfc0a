/*
 * Forwards the dialog's cancel event to the menu's cancel callback when one is set;
 * setCancelListener installs it.
 */
package com.calbetro.safeboxpro.chooser;

import android.content.DialogInterface;

class MenuCancelListener implements DialogInterface.OnCancelListener {
    final ItemPopupMenu menu;
    MenuCancelListener(ItemPopupMenu menu) {
        this.menu = menu;
    }
    @Override
    public void onCancel(DialogInterface di) {
        if (menu.cancelListener != null)
            menu.cancelListener.onCancel();
    }
}
