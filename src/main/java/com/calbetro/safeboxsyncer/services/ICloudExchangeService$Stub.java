package com.calbetro.safeboxsyncer.services;

import android.os.Binder;
import android.os.RemoteException;

import java.util.List;

/**
 * Service-side base class. Subclasses implement the interface methods, and onTransact unpacks
 * incoming calls and dispatches them to those methods.
 */
public abstract class ICloudExchangeService$Stub extends Binder implements ICloudExchangeService {
// Constants
private static final java.lang.String DESCRIPTOR = "com.calbetro.safeboxsyncer.services.ICloudExchangeService";

	public ICloudExchangeService$Stub() {
		// Registers this object under DESCRIPTOR so that queryLocalInterface finds it when the
		// caller runs in the same process.
		this.attachInterface(this, DESCRIPTOR);
	}
			
	public static com.calbetro.safeboxsyncer.services.ICloudExchangeService asInterface(android.os.IBinder obj) {
		com.calbetro.safeboxsyncer.services.ICloudExchangeService result;
		if(obj == null) {
			result = null;
		} else {			
			// A binder from the same process returns the object itself, so calls skip the parcels
			// entirely. A remote binder gets wrapped in a proxy, and null input returns null.
			android.os.IInterface lin = obj.queryLocalInterface(DESCRIPTOR);
			if(lin!=null && (lin instanceof ICloudExchangeService) ) {
				result = (com.calbetro.safeboxsyncer.services.ICloudExchangeService)lin;
			} else {
				result = new ICloudExchangeService$Stub$Proxy(obj);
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
			case TRANSACTION_whichServiceRunnig: {
				// Throws SecurityException if the parcel was not written for this interface.
				data.enforceInterface(DESCRIPTOR);
				int _res = this.whichServiceRunnig();
				reply.writeNoException();
				reply.writeInt(_res);
				return true;
			}
			case TRANSACTION_isServiceConnected: {
				data.enforceInterface(DESCRIPTOR);
				boolean _res = this.isServiceConnected(data.readInt());
				reply.writeNoException();
				reply.writeInt(_res?1:0);
				return true;
			}
			case TRANSACTION_registerCallback: {
				data.enforceInterface(DESCRIPTOR);
				this.registerCallback(ICloudExchangeServiceCallback$Stub
						.asInterface(data.readStrongBinder()));
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_unregisterCallback: {
				data.enforceInterface(DESCRIPTOR);
				this.unregisterCallback(ICloudExchangeServiceCallback$Stub
						.asInterface(data.readStrongBinder()));
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_runGetDirContents: {
				data.enforceInterface(DESCRIPTOR);
				int _whichService = data.readInt();
				String dirId = data.readString();
				this.runGetDirContents(_whichService, dirId);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_runExchange: {
				data.enforceInterface(DESCRIPTOR);
				int _whichService = data.readInt();
				List<String> localSourceFiles = data.createStringArrayList();
				List<String> remoteTargetFolders = data.createStringArrayList();
				List<String> localTargetFolders = data.createStringArrayList();

				this.runExchange(_whichService, localSourceFiles, remoteTargetFolders,
						localTargetFolders);
				reply.writeNoException();
				return true;
			}
			// Answers the framework's descriptor query, which carries no interface token.
			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				return true;
			}
		}
		// Unknown codes are left to Binder's default handling.
		return super.onTransact(code, data, reply, flags);
	}

/**
 * These wire identifiers are shared with the proxy. Changing one breaks every peer that was built
 * with the old number.
 */
static final int TRANSACTION_whichServiceRunnig = 5;
static final int TRANSACTION_isServiceConnected = 6;
static final int TRANSACTION_registerCallback = 1;
static final int TRANSACTION_unregisterCallback = 2;
static final int TRANSACTION_runGetDirContents = 3;
static final int TRANSACTION_runExchange = 4;


}
