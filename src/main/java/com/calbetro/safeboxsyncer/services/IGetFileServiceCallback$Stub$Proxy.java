package com.calbetro.safeboxsyncer.services;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Sends download events to a client. Calls are one-way, so transact does not wait and no remote
 * exception is reported back.
 */
class IGetFileServiceCallback$Stub$Proxy implements IGetFileServiceCallback {

	private static final String DESCRIPTOR = "com.calbetro.safeboxsyncer.services.IGetFileServiceCallback";

	private IBinder mRemote;
	
	IGetFileServiceCallback$Stub$Proxy(IBinder b) {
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
	public void onProgress(long downloaded, long total) throws RemoteException {
		Parcel _data = Parcel.obtain();
		try {
			_data.writeInterfaceToken(DESCRIPTOR);
			_data.writeLong(downloaded);
			_data.writeLong(total);
			// The reply parcel is null because the receiver never answers a one-way call.
			this.mRemote.transact(IGetFileServiceCallback$Stub.TRANSACTION_onProgress, 
					_data, null, IBinder.FLAG_ONEWAY);
		} finally {
			_data.recycle();
		}
	}

	@Override
	public void onDone(int code) throws RemoteException {
		Parcel _data = Parcel.obtain();
		try {
			_data.writeInterfaceToken(DESCRIPTOR);
			_data.writeInt(code);
			this.mRemote.transact(IGetFileServiceCallback$Stub.TRANSACTION_onDone, 
					_data, null, IBinder.FLAG_ONEWAY);
		} finally {
			_data.recycle();
		}
	}
	
}
