package com.calbetro.safeboxsyncer.services;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Download events that the service pushes to a client. Its proxy sends both calls one-way.
 */
public interface IGetFileServiceCallback extends IInterface {
	
	public void onProgress(long downloaded, long total) throws RemoteException;
	public void onDone(int code) throws RemoteException;
	
}
