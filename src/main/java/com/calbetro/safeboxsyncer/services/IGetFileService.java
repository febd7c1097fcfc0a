package com.calbetro.safeboxsyncer.services;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Contract for a service that downloads a single file. download blocks the caller until the
 * service returns.
 */
public interface IGetFileService extends IInterface {
	
    public void download(String remoteFilePath, String localTargetFolder) throws RemoteException;

    public void registerCallback(com.calbetro.safeboxsyncer.services.IGetFileServiceCallback cb)
    		throws RemoteException;
    public void unregisterCallback(com.calbetro.safeboxsyncer.services.IGetFileServiceCallback cb)
    		throws RemoteException;

}
