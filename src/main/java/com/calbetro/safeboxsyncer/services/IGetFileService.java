/*
 * Defines the Binder contract for asking a service to fetch one remote file into a local folder
 * and for registering or unregistering a callback for that work. Stub decodes each transaction in
 * the service process and calls the matching method. A client in another process uses the Proxy
 * that asInterface returns, and each Proxy call blocks on a synchronous transact and then checks
 * for a service-side exception. The Proxy's write order and the Stub's read order must match.
 */
package com.calbetro.safeboxsyncer.services;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IGetFileService extends IInterface {
	
    /**
     * The reply for this call holds only the exception status.
     */
    public void download(String remoteFilePath, String localTargetFolder) throws RemoteException;

    public void registerCallback(com.calbetro.safeboxsyncer.services.IGetFileServiceCallback cb)
    		throws RemoteException;
    public void unregisterCallback(com.calbetro.safeboxsyncer.services.IGetFileServiceCallback cb)
    		throws RemoteException;

/**
 * Service-side base class. A subclass supplies download and the callback registration methods, and
 * onTransact routes each incoming code to them.
 */
public abstract class Stub extends Binder implements IGetFileService {
	// Constants
	private static final java.lang.String DESCRIPTOR = "com.calbetro.safeboxsyncer.services.IGetFileService";

	public Stub() {
		this.attachInterface(this, DESCRIPTOR);
	}
			
	/**
	 * Null gives null, a same-process binder yields the local object, and a binder from another
	 * process is wrapped in a Proxy.
	 */
	public static com.calbetro.safeboxsyncer.services.IGetFileService asInterface(android.os.IBinder obj) {
		com.calbetro.safeboxsyncer.services.IGetFileService result;
		if(obj == null) {
			result = null;
		} else {			
			android.os.IInterface lin = obj.queryLocalInterface(DESCRIPTOR);
			if(lin!=null && (lin instanceof IGetFileService) ) {
				result = (com.calbetro.safeboxsyncer.services.IGetFileService)lin;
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
	public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws RemoteException {
		switch(code) {
			case TRANSACTION_download: {
				data.enforceInterface(DESCRIPTOR);
				// The remote path is read first and then the local folder, matching the order in
				// Proxy.download.
				String rfp = data.readString();
				String ltfd = data.readString();
				this.download(rfp, ltfd);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_registerCallback: {
				data.enforceInterface(DESCRIPTOR);
				// A null binder sent for a null callback comes back as a null callback here.
				this.registerCallback(IGetFileServiceCallback.Stub.
						asInterface(data.readStrongBinder() )
					);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_unregisterCallback: {
				data.enforceInterface(DESCRIPTOR);
				this.unregisterCallback(IGetFileServiceCallback.Stub.
						asInterface(data.readStrongBinder() )
					);
				reply.writeNoException();
				return true;
			}
			// Answers the descriptor query without enforceInterface.
			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				return true;
			}
		}
		return super.onTransact(code, data, reply, flags);
	}
	
	/**
	 * Wire codes shared with Proxy; they are listed out of numeric order but only their values
	 * matter.
	 */
	static final int TRANSACTION_download = 3;
	static final int TRANSACTION_registerCallback = 1;
	static final int TRANSACTION_unregisterCallback = 2;
static class Proxy implements IGetFileService {

	private static final String DESCRIPTOR = "com.calbetro.safeboxsyncer.services.IGetFileService";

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
	public void download(String remoteFilePath, String localTargetFolder)
			throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken(DESCRIPTOR);
			_data.writeString(remoteFilePath);
			_data.writeString(localTargetFolder);
			// Flags 0 blocks until the service's onTransact returns, and readException then
			// rethrows any exception the service wrote into the reply.
			this.mRemote.transact(
					Stub.TRANSACTION_download, 
					_data, _reply, 0);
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
			// Passing the callback's binder lets the service build its own Proxy back to this
			// client through IGetFileServiceCallback.Stub.asInterface.
			_data.writeStrongBinder((cb!=null) ? cb.asBinder() : null);
			this.mRemote.transact(
					Stub.TRANSACTION_registerCallback, 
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
					Stub.TRANSACTION_unregisterCallback, 
					_data, _reply, 0);
			_reply.readException();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}

}
}
}
