/*
 * After the folder structure is inserted, copies the scanned files' labels and absolute paths into
 * parallel arrays and starts InsertFilesTask, whose completion goes to InsertDoneCallback. Any
 * status other than STATUS_OK ends the chain with no refresh.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.tasks.FolderInsertListener;
import com.calbetro.safeboxpro.tasks.InsertFilesTask;
import com.calbetro.safeboxpro.tasks.InsertFoldersTask;
import com.calbetro.safeboxpro.utils.ScannedFolder;
import com.calbetro.safeboxpro.utils.ScannedFolderObject;

import java.io.File;

class InsertProgressCallback implements FolderInsertListener {
    final InsertPressCallback parent;
    private final ScannedFolder info;

    InsertProgressCallback(InsertPressCallback insertPressCallback, ScannedFolder scannedFolder) {
        this.parent = insertPressCallback;
        this.info = scannedFolder;
    }

    @Override
    public void onResult(int status) {
        if (status == InsertFoldersTask.STATUS_OK) {

            String[] titles;
            File[] files;

            ScannedFolderObject[] descs = this.info.getFiles();
            // With no files there is no second task, so the list is refreshed here instead of by
            // InsertDoneCallback.
            if ( descs.length > 0 ) {
                titles = new String[descs.length];
                files = new File[descs.length];
            } else {
                this.parent.parent.parent.activity.showFoldersList(this.parent.parent.parent.activity.currentFolder.getRid(), true);
                return;
            }

            // titles[i] and files[i] describe the same entry, so three scanned files give two
            // arrays of length three.
            for (int i = 0; i < descs.length; i++) {
                titles[i] = descs[i].getLabel();
                files[i] = new File(descs[i].getFile().getAbsolutePath());
            }
            new InsertFilesTask(this.parent.parent.parent.activity.getContext(), titles, files, false, false,
                    new InsertDoneCallback(this)).execute(new Void[0]);
        }
    }
}
