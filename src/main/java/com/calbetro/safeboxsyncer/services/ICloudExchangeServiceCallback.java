package com.calbetro.safeboxsyncer.services;

import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

/**
 * Reports the exchange service pushes back to registered clients. Its proxy sends all three calls
 * one-way.
 */
public interface ICloudExchangeServiceCallback extends IInterface {

    public void onStart() throws RemoteException;

    public void onProgress(String currentTask, String currentFile, long bytesTotal, long bytesUploaded,
                           long millsTotal, long millsExpired) throws RemoteException;

    public void onDone(int code, List<String> files) throws RemoteException;
}
