package com.calbetro.safeboxsyncer.services;

import android.os.Binder;
import android.os.RemoteException;

import java.util.List;

/**
 * Client-side base class for receiving exchange events. Subclasses implement onStart, onProgress
 * and onDone.
 */
public abstract class ICloudExchangeServiceCallback$Stub extends Binder implements ICloudExchangeServiceCallback {
// Constants
private static final java.lang.String DESCRIPTOR = "com.calbetro.safeboxsyncer.services.ICloudExchangeServiceCallback";

	public ICloudExchangeServiceCallback$Stub() {
		this.attachInterface(this, DESCRIPTOR);
	}
			
	public static com.calbetro.safeboxsyncer.services.ICloudExchangeServiceCallback asInterface(android.os.IBinder obj) {
		com.calbetro.safeboxsyncer.services.ICloudExchangeServiceCallback result;
		if(obj == null) {
			result = null;
		} else {			
			android.os.IInterface lin = obj.queryLocalInterface(DESCRIPTOR);
			if(lin!=null && (lin instanceof ICloudExchangeServiceCallback) ) {
				result = (com.calbetro.safeboxsyncer.services.ICloudExchangeServiceCallback)lin;
			} else {
				result = new ICloudExchangeServiceCallback$Stub$Proxy(obj);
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
			case TRANSACTION_onStart: {
				data.enforceInterface(DESCRIPTOR);
				this.onStart();
				// No reply is written, because the proxy sends these calls one-way and never reads
				// a reply.
				return true;
			}
			case TRANSACTION_onProgress: {
				data.enforceInterface(DESCRIPTOR);
				// The read order mirrors the proxy's writes. A mismatch would silently swap values
				// between the four long fields rather than fail.
				String _currentTask = data.readString();
				String _currentFile = data.readString();
				long _bytesTotal = data.readLong();
				long _bytesUploaded = data.readLong();
				long _millsTotal = data.readLong();
				long _millsExpired = data.readLong();

				this.onProgress(_currentTask, _currentFile, _bytesTotal, _bytesUploaded,
						_millsTotal, _millsExpired);
				return true;
			}
			case TRANSACTION_onDone: {
				data.enforceInterface(DESCRIPTOR);
                int _code = data.readInt();
				// A null list from the sender arrives here as null.
				List<String> files = data.createStringArrayList();
				this.onDone(_code, files);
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
	 * These codes must match the ones the proxy sends. Altering one breaks peers that still use
	 * the old number.
	 */
	static final int TRANSACTION_onStart = 1;
	static final int TRANSACTION_onProgress = 2;
	static final int TRANSACTION_onDone = 3;
	

}
