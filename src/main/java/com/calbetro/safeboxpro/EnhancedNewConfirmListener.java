/*
 * Runs when the create-database dialog is confirmed: it records the chosen directory, resets
 * state, then starts CreateDbTask with a callback that closes the activity.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.PressCallback;
import com.calbetro.safeboxpro.tasks.CreateDbTask;
import com.calbetro.safeboxpro.utils.AppSettings;

import java.io.File;

class EnhancedNewConfirmListener implements PressCallback {
    final EnhancedNewClickListener owner;
    private final File dir;

    EnhancedNewConfirmListener(EnhancedNewClickListener owner, File dir) {
        this.owner = owner;
        this.dir = dir;
    }

    @Override
    public void onPress() {
        AppSettings.setAppDir(dir);
        AppSettings.resetState();
        new CreateDbTask(owner.owner, new EnhancedNewDoneCallback(this)).execute();
    }
}
