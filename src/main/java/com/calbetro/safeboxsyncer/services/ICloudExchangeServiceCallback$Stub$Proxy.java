package com.calbetro.safeboxsyncer.services;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * Sends events to a client's callback. Every call is one-way: transact returns without waiting,
 * there is no reply parcel, and no remote exception comes back.
 */
class ICloudExchangeServiceCallback$Stub$Proxy implements ICloudExchangeServiceCallback {
    private static final String DESCRIPTOR = "com.calbetro.safeboxsyncer.services.ICloudExchangeServiceCallback";

    private IBinder mRemote;

    ICloudExchangeServiceCallback$Stub$Proxy(IBinder remote) {
        mRemote = remote;
    }

    @Override
    public IBinder asBinder() {
        return mRemote;
    }

    public String getInterfaceDescriptor() {
        return DESCRIPTOR;
    }

    @Override
    public void onDone(int code, List<String> files) throws RemoteException {
        Parcel _data = Parcel.obtain();
        try {
            _data.writeInterfaceToken(DESCRIPTOR);
            _data.writeInt(code);
            _data.writeStringList(files);
            // The reply argument is null because with FLAG_ONEWAY the receiver never writes one.
            mRemote.transact(ICloudExchangeServiceCallback$Stub.TRANSACTION_onDone, _data, null, IBinder.FLAG_ONEWAY);
        } finally {
            _data.recycle();
        }
    }

    @Override
    public void onProgress(String currentTask, String currentFile, long bytesTotal, long bytesUploaded, long millsTotal, long millsExpired) throws RemoteException {
        Parcel _data = Parcel.obtain();
        try {
            _data.writeInterfaceToken(DESCRIPTOR);
            // The order must match the reads in the callback stub: two strings, then bytesTotal,
            // bytesUploaded, millsTotal and millsExpired.
            _data.writeString(currentTask);
            _data.writeString(currentFile);
            _data.writeLong(bytesTotal);
            _data.writeLong(bytesUploaded);
            _data.writeLong(millsTotal);
            _data.writeLong(millsExpired);
            mRemote.transact(ICloudExchangeServiceCallback$Stub.TRANSACTION_onProgress, _data, null, IBinder.FLAG_ONEWAY);
        } finally {
            _data.recycle();
        }
    }

    @Override
    public void onStart() throws RemoteException {
        Parcel _data = Parcel.obtain();
        try {
            _data.writeInterfaceToken(DESCRIPTOR);
            mRemote.transact(ICloudExchangeServiceCallback$Stub.TRANSACTION_onStart, _data, null, IBinder.FLAG_ONEWAY);
        } finally {
            _data.recycle();
        }
    }
}
