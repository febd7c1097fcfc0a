/*
 * Defines the callback a file-fetch service uses to report download progress as two longs and
 * completion as an int code. The client subclasses Stub and registers it, and the service calls it
 * through a Proxy. The Proxy sends every call one-way with a null reply, so the service never
 * waits for the client or hears about its exceptions.
 */
package com.calbetro.safeboxsyncer.services;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IGetFileServiceCallback extends IInterface {
	
	public void onProgress(long downloaded, long total) throws RemoteException;
	public void onDone(int code) throws RemoteException;
	

public abstract class Stub extends Binder implements
		IGetFileServiceCallback {
	// Constants
	private static final java.lang.String DESCRIPTOR = "com.calbetro.safeboxsyncer.services.IGetFileServiceCallback";

	public Stub() {
		this.attachInterface(this, DESCRIPTOR);
	}

	/**
	 * Null gives null, a same-process binder yields the local object, and a binder from another
	 * process is wrapped in a Proxy.
	 */
	public static IGetFileServiceCallback asInterface(android.os.IBinder obj) {
		IGetFileServiceCallback result;
		if (obj == null) {
			result = null;
		} else {
			android.os.IInterface lin = obj.queryLocalInterface(DESCRIPTOR);
			if (lin != null && (lin instanceof IGetFileServiceCallback)) {
				result = (com.calbetro.safeboxsyncer.services.IGetFileServiceCallback) lin;
			} else {
				result = new Proxy(obj);
			}
		}

		return result;
	}

	@Override
	public android.os.IBinder asBinder() {
		return this;
	}

	@Override
	public boolean onTransact(int code, android.os.Parcel data,
			android.os.Parcel reply, int flags) throws RemoteException {
		switch (code) {
		case TRANSACTION_onProgress: {
			data.enforceInterface(DESCRIPTOR);
			// Reads downloaded and then total, the same order Proxy.onProgress writes them;
			// swapping either side would exchange the two values.
			long downloaded = data.readLong();
			long total = data.readLong();
			this.onProgress(downloaded, total);
			// Nothing is written to the reply, matching the one-way send with a null reply.
			return true;
		}
		case TRANSACTION_onDone: {
			data.enforceInterface(DESCRIPTOR);
			int code1 = data.readInt();
			this.onDone(code1);
			return true;
		}
		case INTERFACE_TRANSACTION: {
			reply.writeString(DESCRIPTOR);
			return true;
		}
		}
		return super.onTransact(code, data, reply, flags);
	}

	/**
	 * Codes shared with Proxy, which must send these same values.
	 */
	static final int TRANSACTION_onProgress = 1;
	static final int TRANSACTION_onDone = 2;

	

static class Proxy implements IGetFileServiceCallback {

	private static final String DESCRIPTOR = "com.calbetro.safeboxsyncer.services.IGetFileServiceCallback";

	private IBinder mRemote;
	
	Proxy(IBinder b) {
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
			// FLAG_ONEWAY returns as soon as the data is handed to the binder driver, so frequent
			// progress reports do not block the service on the client.
			this.mRemote.transact(Stub.TRANSACTION_onProgress, 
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
			this.mRemote.transact(Stub.TRANSACTION_onDone, 
					_data, null, IBinder.FLAG_ONEWAY);
		} finally {
			_data.recycle();
		}
	}
	
}
}
}
