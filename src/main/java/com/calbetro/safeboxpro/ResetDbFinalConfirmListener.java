/*
 * On the final yes, starts ResetDatabaseTask for the settings activity, with ResetDbDoneCallback
 * handling the end of the reset.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.PressCallback;

class ResetDbFinalConfirmListener implements PressCallback {
    final ResetDbConfirmListener owner;

    ResetDbFinalConfirmListener(ResetDbConfirmListener owner) {
        this.owner = owner;
    }

    @Override
    public void onPress() {
        new ResetDatabaseTask(owner.owner.owner, new ResetDbDoneCallback(this)).execute();
    }
}
