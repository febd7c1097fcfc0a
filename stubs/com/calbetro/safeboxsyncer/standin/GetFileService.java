/*
 * Stands in for the file download service of the companion "syncer" app (package
 * com.calbetro.safeboxsyncer), another program that cannot be had. GetFileServiceTool binds it
 * with the action com.calbetro.safeboxsyncer.services.GETFILE_SERVICE (SafeboxSyncEngine
 * .GET_FILE_SERVICE_ACTION) to fetch the icon pack list and packs. Nothing goes to the network:
 * a URL is served from the icon pack folder of CloudFolder by its last path segment, copied to
 * the local target file while the registered callbacks hear onProgress, then onDone with 200, or
 * 404 when the folder lacks the file (500 when the copy fails). download returns when it is done,
 * as the interface says.
 */
package com.calbetro.safeboxsyncer.standin;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.calbetro.safeboxpro.utils.AppLog;
import com.calbetro.safeboxsyncer.services.IGetFileService;
import com.calbetro.safeboxsyncer.services.IGetFileServiceCallback;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;

public class GetFileService extends Service {
    private final RemoteCallbackList<IGetFileServiceCallback> callbacks = new RemoteCallbackList<IGetFileServiceCallback>();

    private final IGetFileService.Stub binder = new IGetFileService.Stub() {
        @Override
        public void download(String remoteFilePath, String localTargetFile) {
            String name = Uri.parse(remoteFilePath).getLastPathSegment();
            File source = name != null ? new File(CloudFolder.getIconPacksDir(GetFileService.this), name) : null;
            AppLog.logInfo("GetFileService.download() " + remoteFilePath + " from " + source + " to " + localTargetFile);
            int result = HttpURLConnection.HTTP_OK;
            if (source == null || !source.isFile()) {
                result = HttpURLConnection.HTTP_NOT_FOUND;
            } else {
                try {
                    CloudFolder.copy(source, new File(localTargetFile), new CloudFolder.Progress() {
                        public void onProgress(long done, long total) {
                            broadcastProgress(done, total);
                        }
                    });
                } catch (IOException e) {
                    AppLog.logThrowable(e);
                    result = HttpURLConnection.HTTP_INTERNAL_ERROR;
                }
            }
            broadcastDone(result);
        }

        @Override
        public void registerCallback(IGetFileServiceCallback cb) {
            if (cb != null) {
                callbacks.register(cb);
            }
        }

        @Override
        public void unregisterCallback(IGetFileServiceCallback cb) {
            if (cb != null) {
                callbacks.unregister(cb);
            }
        }
    };

    private synchronized void broadcastProgress(long done, long total) {
        int count = callbacks.beginBroadcast();
        try {
            for (int i = 0; i < count; i++) {
                try {
                    callbacks.getBroadcastItem(i).onProgress(done, total);
                } catch (RemoteException e) {
                    AppLog.logThrowable(e);
                }
            }
        } finally {
            callbacks.finishBroadcast();
        }
    }

    private synchronized void broadcastDone(int result) {
        int count = callbacks.beginBroadcast();
        try {
            for (int i = 0; i < count; i++) {
                try {
                    callbacks.getBroadcastItem(i).onDone(result);
                } catch (RemoteException e) {
                    AppLog.logThrowable(e);
                }
            }
        } finally {
            callbacks.finishBroadcast();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        callbacks.kill();
        super.onDestroy();
    }
}
