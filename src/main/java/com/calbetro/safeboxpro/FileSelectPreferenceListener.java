/*
 * Takes the folder picked in a file chooser and saves it as the backup folder. It then shows the
 * resolved backup directory as the preference summary and asks owner.owner to refresh its
 * last-backup time. Cancelling changes nothing.
 */
package com.calbetro.safeboxpro;

import android.preference.Preference;

import com.calbetro.safeboxpro.chooser.FileResultCallback;
import com.calbetro.safeboxpro.utils.AppSettings;
import com.calbetro.utils.Vibro;

import java.io.File;

class FileSelectPreferenceListener implements FileResultCallback {
    final private Preference summaryPreference;
    final ExportPreferenceClickListener owner;

    FileSelectPreferenceListener(ExportPreferenceClickListener owner, Preference preference) {
        this.owner = owner;
        this.summaryPreference = preference;
    }

    @Override
    public void onFileChosen(File file) {
        Vibro.doShort(owner.owner.getContext());

        AppSettings.setBackupFolder(file.toString());
        AppSettings.save();

        // The summary reads getBackupDir, not file, so it shows the directory as AppSettings
        // resolves it.
        summaryPreference.setSummary(AppSettings.getBackupDir().toString());

        owner.owner.refreshLastBackupTime();
    }

    @Override
    public void onCancel() {
    }
}
