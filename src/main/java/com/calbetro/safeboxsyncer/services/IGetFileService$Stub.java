package com.calbetro.safeboxsyncer.services;

import android.os.Binder;
import android.os.RemoteException;

/**
 * Service-side base class. onTransact unpacks each call and dispatches it to the subclass's
 * download and callback methods.
 */
public abstract class IGetFileService$Stub extends Binder implements IGetFileService {
	// Constants
	private static final java.lang.String DESCRIPTOR = "com.calbetro.safeboxsyncer.services.IGetFileService";

	public IGetFileService$Stub() {
		this.attachInterface(this, DESCRIPTOR);
	}
			
	public static com.calbetro.safeboxsyncer.services.IGetFileService asInterface(android.os.IBinder obj) {
		com.calbetro.safeboxsyncer.services.IGetFileService result;
		if(obj == null) {
			result = null;
		} else {			
			// A same-process binder returns the object itself. A remote binder gets a proxy, and
			// null returns null.
			android.os.IInterface lin = obj.queryLocalInterface(DESCRIPTOR);
			if(lin!=null && (lin instanceof IGetFileService) ) {
				result = (com.calbetro.safeboxsyncer.services.IGetFileService)lin;
			} else {
				result = new IGetFileService$Stub$Proxy(obj);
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
				// Reads in the proxy's write order: the remote path first, then the local target
				// folder.
				String rfp = data.readString();
				String ltfd = data.readString();
				this.download(rfp, ltfd);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_registerCallback: {
				data.enforceInterface(DESCRIPTOR);
				this.registerCallback(IGetFileServiceCallback$Stub.
						asInterface(data.readStrongBinder() )
					);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_unregisterCallback: {
				data.enforceInterface(DESCRIPTOR);
				this.unregisterCallback(IGetFileServiceCallback$Stub.
						asInterface(data.readStrongBinder() )
					);
				reply.writeNoException();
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
	 * Wire identifiers shared with the proxy. Changing one breaks peers built with the old number.
	 */
	static final int TRANSACTION_download = 3;
	static final int TRANSACTION_registerCallback = 1;
	static final int TRANSACTION_unregisterCallback = 2;
}
