/*
 * On confirmation of the first-run dialog, stores the chosen app directory, resets app state, and
 * starts CreateDbTask, whose completion goes to FirstRunDoneCallback to close the activity.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.PressCallback;
import com.calbetro.safeboxpro.tasks.CreateDbTask;
import com.calbetro.safeboxpro.utils.AppSettings;

import java.io.File;

class FirstRunConfirmListener implements PressCallback {
    final FirstRunGoClickListener owner;
    private final File dir;

    FirstRunConfirmListener(FirstRunGoClickListener owner, File dir) {
        this.owner = owner;
        this.dir = dir;
    }

    @Override
    public void onPress() {
        AppSettings.setAppDir(dir);
        AppSettings.resetState();
        new CreateDbTask(owner.owner, new FirstRunDoneCallback(this)).execute();
    }
}
