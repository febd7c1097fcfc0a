package com.calbetro.safeboxsyncer.services;

import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

/**
 * Binder contract for the cloud exchange service. Every method here is a blocking call, and the
 * caller waits until the service has replied.
 */
public interface ICloudExchangeService extends IInterface {
    public int whichServiceRunnig() throws RemoteException;
    public boolean isServiceConnected(int whichService) throws RemoteException;

    public void registerCallback(
            com.calbetro.safeboxsyncer.services.ICloudExchangeServiceCallback cb) throws RemoteException;
    public void unregisterCallback(
            com.calbetro.safeboxsyncer.services.ICloudExchangeServiceCallback cb) throws RemoteException;

    public void runGetDirContents(int whichService, String rootDirId) throws RemoteException;
    public void runExchange(int whichService, List<String> localSourceFiles, List<String> remotePathList,
                            List<String> localTargetFolders) throws RemoteException;
}
