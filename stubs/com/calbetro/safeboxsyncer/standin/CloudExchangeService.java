/*
 * Stands in for the cloud exchange service of the companion "syncer" app (package
 * com.calbetro.safeboxsyncer), another program that cannot be had. CloudExchangeServiceTool binds
 * it with the action com.calbetro.safeboxsyncer.services.ICloudExchangeService. It works against
 * the service folders of CloudFolder: a service is connected when its folder exists; a listing or
 * an exchange runs on a worker thread, one at a time, and reports to the registered callbacks
 * (onStart, onProgress, onDone with the codes of CloudExchangeServiceTool).
 */
package com.calbetro.safeboxsyncer.standin;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.calbetro.safeboxpro.utils.AppLog;
import com.calbetro.safeboxsyncer.services.CloudExchangeServiceTool;
import com.calbetro.safeboxsyncer.services.ICloudExchangeService;
import com.calbetro.safeboxsyncer.services.ICloudExchangeServiceCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CloudExchangeService extends Service {
    private final RemoteCallbackList<ICloudExchangeServiceCallback> callbacks = new RemoteCallbackList<ICloudExchangeServiceCallback>();
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    /** The id of the service whose listing or exchange is running, 0 when none. */
    private volatile int runningService = 0;

    private final ICloudExchangeService.Stub binder = new ICloudExchangeService.Stub() {
        @Override
        public int whichServiceRunnig() {
            return runningService;
        }

        @Override
        public boolean isServiceConnected(int whichService) {
            File serviceDir = CloudFolder.getServiceDir(CloudExchangeService.this, whichService);
            return serviceDir != null && serviceDir.isDirectory();
        }

        @Override
        public void registerCallback(ICloudExchangeServiceCallback cb) {
            if (cb != null) {
                callbacks.register(cb);
            }
        }

        @Override
        public void unregisterCallback(ICloudExchangeServiceCallback cb) {
            if (cb != null) {
                callbacks.unregister(cb);
            }
        }

        @Override
        public void runGetDirContents(int whichService, String rootDirId) {
            run(whichService, rootDirId, null, null, null);
        }

        @Override
        public void runExchange(int whichService, List<String> delete, List<String> upload, List<String> download) {
            run(whichService, null, delete, upload, download);
        }
    };

    /** Lists dir when the lists are null, otherwise exchanges them. */
    private void run(final int whichService, final String dir, final List<String> delete, final List<String> upload, final List<String> download) {
        worker.execute(new Runnable() {
            public void run() {
                runningService = whichService;
                try {
                    broadcastStart();
                    File serviceDir = CloudFolder.getServiceDir(CloudExchangeService.this, whichService);
                    if (serviceDir == null || !serviceDir.isDirectory()) {
                        broadcastDone(CloudExchangeServiceTool.RESULT_NOT_CONNECTED, null);
                    } else if (delete == null && upload == null && download == null) {
                        broadcastDone(CloudExchangeServiceTool.RESULT_OK, CloudFolder.list(serviceDir, dir));
                    } else {
                        CloudFolder.exchange(serviceDir, delete, upload, download, new CloudFolder.ExchangeProgress() {
                            public void onProgress(String operation, String item, long itemPosition, long itemSize, long overallPosition, long overallSize) {
                                broadcastProgress(operation, item, itemPosition, itemSize, overallPosition, overallSize);
                            }
                        });
                        broadcastDone(CloudExchangeServiceTool.RESULT_OK, null);
                    }
                } catch (Exception e) {
                    AppLog.logThrowable(e);
                    List<String> error = new ArrayList<String>();
                    error.add(e.toString());
                    broadcastDone(CloudExchangeServiceTool.RESULT_ERROR, error);
                } finally {
                    runningService = 0;
                }
            }
        });
    }

    private synchronized void broadcastStart() {
        int count = callbacks.beginBroadcast();
        try {
            for (int i = 0; i < count; i++) {
                try {
                    callbacks.getBroadcastItem(i).onStart();
                } catch (RemoteException e) {
                    AppLog.logThrowable(e);
                }
            }
        } finally {
            callbacks.finishBroadcast();
        }
    }

    private synchronized void broadcastProgress(String operation, String item, long itemPosition, long itemSize, long overallPosition, long overallSize) {
        int count = callbacks.beginBroadcast();
        try {
            for (int i = 0; i < count; i++) {
                try {
                    callbacks.getBroadcastItem(i).onProgress(operation, item, itemPosition, itemSize, overallPosition, overallSize);
                } catch (RemoteException e) {
                    AppLog.logThrowable(e);
                }
            }
        } finally {
            callbacks.finishBroadcast();
        }
    }

    private synchronized void broadcastDone(int result, List<String> contents) {
        int count = callbacks.beginBroadcast();
        try {
            for (int i = 0; i < count; i++) {
                try {
                    callbacks.getBroadcastItem(i).onDone(result, contents);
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
        worker.shutdown();
        callbacks.kill();
        super.onDestroy();
    }
}
