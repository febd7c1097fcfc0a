package com.calbetro.safeboxsyncer.services;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client-side proxy for the download service. Each call is a blocking transaction that waits for
 * the service's reply.
 */
class IGetFileService$Stub$Proxy implements IGetFileService {

	private static final String DESCRIPTOR = "com.calbetro.safeboxsyncer.services.IGetFileService";

	private IBinder mRemote;
	
	IGetFileService$Stub$Proxy(IBinder b) {
		this.mRemote = b;
	}
	
	@Override
	public IBinder asBinder() {
		return this.mRemote;
	}
	
	public String getInterfaceDescriptor() {
        return DESCRIPTOR;
    }

	@Override
	public void download(String remoteFilePath, String localTargetFolder)
			throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken(DESCRIPTOR);
			_data.writeString(remoteFilePath);
			_data.writeString(localTargetFolder);
			this.mRemote.transact(
					IGetFileService$Stub.TRANSACTION_download, 
					_data, _reply, 0);
			// Rethrows any exception the service raised while handling the download.
			_reply.readException();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}

	@Override
	public void registerCallback(IGetFileServiceCallback cb)
			throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken(DESCRIPTOR);
			// A null callback is sent as a null binder and reaches the service as null.
			_data.writeStrongBinder((cb!=null) ? cb.asBinder() : null);
			this.mRemote.transact(
					IGetFileService$Stub.TRANSACTION_registerCallback, 
					_data, _reply, 0);
			_reply.readException();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}

	@Override
	public void unregisterCallback(IGetFileServiceCallback cb)
			throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken(DESCRIPTOR);
			_data.writeStrongBinder((cb!=null ? cb.asBinder() : null));
			this.mRemote.transact(
					IGetFileService$Stub.TRANSACTION_unregisterCallback, 
					_data, _reply, 0);
			_reply.readException();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}

}
