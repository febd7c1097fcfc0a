/*
 * Stands in for the activities of the companion "syncer" app (package com.calbetro.safeboxsyncer),
 * another program that cannot be had. The app starts one activity per cloud service (the
 * "activity" column of the syncer's provider names it) with startActivityForResult and these
 * extras; the work is done at once against the service's folder in CloudFolder and answered with
 * a result:
 *   "action" 0, "dir"                      list: RESULT_OK with "contents", every file below dir as
 *                                          a path relative to the service folder ("/DB/x.db").
 *   "action" 2, "delete"/"upload"/"download"
 *                                          transfer (CloudFolder.exchange): RESULT_OK.
 *   no "action"                            the service's connection settings: links the service
 *                                          (makes its folder) and answers RESULT_OK.
 * A failure answers RESULT_CANCELED with "errMsg". "theme" and "language" are not used.
 */
package com.calbetro.safeboxsyncer.standin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.calbetro.safeboxpro.utils.AppLog;

import java.io.File;
import java.io.IOException;

public class SyncerActivity extends Activity {
    static final int ACTION_LIST = 0;
    static final int ACTION_TRANSFER = 2;

    /** The activity the syncer has for each service; the class tells the service. */
    public static class Dropbox extends SyncerActivity {
    }

    public static class Ftp extends SyncerActivity {
    }

    public static class GoogleDrive extends SyncerActivity {
    }

    public static class YandexDisk extends SyncerActivity {
    }

    public static class BoxCom extends SyncerActivity {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        Intent answer = new Intent();
        int result = RESULT_OK;
        try {
            CloudFolder.Service service = CloudFolder.findService(getClass());
            if (service == null) {
                throw new IllegalStateException("No cloud service for " + getClass().getName());
            }
            File serviceDir = CloudFolder.getServiceDir(this, service.id);
            if (!serviceDir.isDirectory() && !serviceDir.mkdirs()) {
                throw new IOException("Cannot create " + serviceDir);
            }
            int action = request.getIntExtra("action", -1);
            AppLog.logInfo("SyncerActivity.onCreate() service=" + service.name + " action=" + action);
            if (action == ACTION_LIST) {
                answer.putStringArrayListExtra("contents", CloudFolder.list(serviceDir, request.getStringExtra("dir")));
            } else if (action == ACTION_TRANSFER) {
                CloudFolder.exchange(serviceDir, request.getStringArrayListExtra("delete"), request.getStringArrayListExtra("upload"),
                        request.getStringArrayListExtra("download"), null);
            } else if (request.hasExtra("action")) {
                throw new IllegalArgumentException("Unknown action " + action);
            }
        } catch (Exception e) {
            AppLog.logThrowable(e);
            result = RESULT_CANCELED;
            answer.putExtra("errMsg", e.toString());
        }
        setResult(result, answer);
        finish();
    }
}
