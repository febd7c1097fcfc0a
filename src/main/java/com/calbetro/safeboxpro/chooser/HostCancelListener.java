/*
 * Forwards a dialog cancel to the onCancel of the OneObjSelector's listener.
 */
package com.calbetro.safeboxpro.chooser;

import android.content.DialogInterface;

class HostCancelListener implements DialogInterface.OnCancelListener {
    final OneObjSelector host;

    HostCancelListener(OneObjSelector host) {
        this.host = host;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        host.listener.onCancel();
    }
}
