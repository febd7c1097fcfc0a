package com.calbetro.safeboxsyncer.services;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * Client-side proxy for a service in another process. Each call packs its arguments into a Parcel,
 * sends it, and waits for the reply.
 */
class ICloudExchangeService$Stub$Proxy implements ICloudExchangeService {

    private static final String DESCRIPTOR = "com.calbetro.safeboxsyncer.services.ICloudExchangeService";

    private IBinder mRemote;

    ICloudExchangeService$Stub$Proxy(IBinder remote) {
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
    public boolean isServiceConnected(int whichService) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        boolean _result;
        try {
            // The token must be written first, because the stub's enforceInterface rejects any
            // parcel carrying a different descriptor.
            _data.writeInterfaceToken(DESCRIPTOR);
            _data.writeInt(whichService);
            mRemote.transact(ICloudExchangeService$Stub.TRANSACTION_isServiceConnected, _data, _reply, 0);
            // Rethrows any exception raised inside the service. This has to happen before the
            // result is read, or the reply would be parsed wrongly.
            _reply.readException();
            // The stub encodes the boolean as 1 or 0, and any nonzero value is taken as true.
            _result = 0 != _reply.readInt();
        } finally {
            // Both parcels return to the pool on every path, including when transact throws, so
            // neither may be used after this point.
            _reply.recycle();
            _data.recycle();
        }
        return _result;

    }

    @Override
    public void registerCallback(ICloudExchangeServiceCallback cb) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(DESCRIPTOR);
            // A null callback is sent as a null binder and reaches the service as null.
            _data.writeStrongBinder((cb != null ? cb.asBinder() : null));
            mRemote.transact(ICloudExchangeService$Stub.TRANSACTION_registerCallback, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public void runExchange(int whichService, List<String> localSourceFiles, List<String> remoteTargetFolders,
                            List<String> localTargetFolders) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(DESCRIPTOR);
            _data.writeInt(whichService);
            // The write order must match the read order in the stub's onTransact. A null list
            // arrives on the other side as null, not as an empty list.
            _data.writeStringList(localSourceFiles);
            _data.writeStringList(remoteTargetFolders);
            _data.writeStringList(localTargetFolders);
            mRemote.transact(ICloudExchangeService$Stub.TRANSACTION_runExchange, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public void runGetDirContents(int whichService, String rootDirId) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(DESCRIPTOR);
            _data.writeInt(whichService);
            _data.writeString(rootDirId);
            mRemote.transact(ICloudExchangeService$Stub.TRANSACTION_runGetDirContents, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }

    }

    @Override
    public void unregisterCallback(ICloudExchangeServiceCallback cb) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(DESCRIPTOR);
            _data.writeStrongBinder((cb != null ? cb.asBinder() : null));
            mRemote.transact(ICloudExchangeService$Stub.TRANSACTION_unregisterCallback, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public int whichServiceRunnig() throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        int _result;
        try {
            _data.writeInterfaceToken(DESCRIPTOR);
            mRemote.transact(ICloudExchangeService$Stub.TRANSACTION_whichServiceRunnig, _data, _reply, 0);
            _reply.readException();
            _result = _reply.readInt();
        } finally {
            _reply.recycle();
            _data.recycle();
        }

        return _result;
    }
}
