/*
 * Defines the Binder contract through which a client queries a sync service, registers and
 * unregisters progress callbacks, and starts a directory listing or a file exchange. The service
 * process subclasses Stub, whose onTransact unpacks each incoming Parcel and calls the matching
 * abstract method. A client in another process gets a Proxy from asInterface. Each Proxy method
 * packs its arguments, blocks on transact, and then reads back the exception status and any return
 * value. Both sides must share the descriptor string and the transaction codes. Each Proxy method
 * must write its values in the same order as the matching Stub case reads them.
 */
package com.calbetro.safeboxsyncer.services;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public interface ICloudExchangeService extends IInterface {
    /**
     * The result reaches a remote caller as one int in the reply parcel, after the no-exception
     * header.
     */
    public int whichServiceRunnig() throws RemoteException;
    public boolean isServiceConnected(int whichService) throws RemoteException;

    public void registerCallback(
            com.calbetro.safeboxsyncer.services.ICloudExchangeServiceCallback cb) throws RemoteException;
    public void unregisterCallback(
            com.calbetro.safeboxsyncer.services.ICloudExchangeServiceCallback cb) throws RemoteException;

    /**
     * The reply for this call holds only the exception status, so the caller gets no data back
     * from it.
     */
    public void runGetDirContents(int whichService, String rootDirId) throws RemoteException;
    public void runExchange(int whichService, List<String> localSourceFiles, List<String> remotePathList,
                            List<String> localTargetFolders) throws RemoteException;

/**
 * Service-side base class: a concrete subclass supplies the six interface methods and is handed
 * out as the IBinder, and incoming transactions are routed to those methods by onTransact.
 */
public abstract class Stub extends Binder implements ICloudExchangeService {
// Constants
private static final java.lang.String DESCRIPTOR = "com.calbetro.safeboxsyncer.services.ICloudExchangeService";

	public Stub() {
		// Registering this object under DESCRIPTOR lets queryLocalInterface on the same binder
		// return it, which is how asInterface avoids a Proxy for in-process callers.
		this.attachInterface(this, DESCRIPTOR);
	}
			
	/**
	 * Turns a raw IBinder into this interface: null gives null, a binder whose local interface
	 * matches is returned as is, and anything else (a binder from another process) is wrapped in a
	 * new Proxy.
	 */
	public static com.calbetro.safeboxsyncer.services.ICloudExchangeService asInterface(android.os.IBinder obj) {
		com.calbetro.safeboxsyncer.services.ICloudExchangeService result;
		if(obj == null) {
			result = null;
		} else {			
			android.os.IInterface lin = obj.queryLocalInterface(DESCRIPTOR);
			if(lin!=null && (lin instanceof ICloudExchangeService) ) {
				result = (com.calbetro.safeboxsyncer.services.ICloudExchangeService)lin;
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
		// Each case checks the token, reads the arguments in the order the Proxy wrote them, calls
		// the implementation, and returns true to mark the code as handled.
		switch(code) {
			case TRANSACTION_whichServiceRunnig: {
				data.enforceInterface(DESCRIPTOR);
				int _res = this.whichServiceRunnig();
				// The no-exception header must come before the result, because the Proxy calls
				// readException before readInt; reversing them would misread the reply.
				reply.writeNoException();
				reply.writeInt(_res);
				return true;
			}
			case TRANSACTION_isServiceConnected: {
				data.enforceInterface(DESCRIPTOR);
				boolean _res = this.isServiceConnected(data.readInt());
				reply.writeNoException();
				// Booleans travel as an int, 1 for true and 0 for false; the Proxy treats any
				// nonzero value as true.
				reply.writeInt(_res?1:0);
				return true;
			}
			case TRANSACTION_registerCallback: {
				data.enforceInterface(DESCRIPTOR);
				// A null binder becomes a null callback through asInterface, so register and
				// unregister may receive null; a binder from another process becomes a callback
				// Proxy.
				this.registerCallback(ICloudExchangeServiceCallback.Stub
						.asInterface(data.readStrongBinder()));
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_unregisterCallback: {
				data.enforceInterface(DESCRIPTOR);
				this.unregisterCallback(ICloudExchangeServiceCallback.Stub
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
				// The three lists are read in the same order as Proxy.runExchange writes them:
				// sources, remote folders, local folders. A list written as null arrives here as
				// null, not empty.
				List<String> localSourceFiles = data.createStringArrayList();
				List<String> remoteTargetFolders = data.createStringArrayList();
				List<String> localTargetFolders = data.createStringArrayList();

				this.runExchange(_whichService, localSourceFiles, remoteTargetFolders,
						localTargetFolders);
				reply.writeNoException();
				return true;
			}
			// The standard descriptor query is answered without enforceInterface, since the caller
			// is asking which interface this is.
			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				return true;
			}
		}
		// Codes not matched above fall through to Binder's default handling.
		return super.onTransact(code, data, reply, flags);
	}

/**
 * These values are the wire protocol: Stub switches on them and Proxy sends them, so changing one
 * on only one side routes calls to the wrong method.
 */
static final int TRANSACTION_whichServiceRunnig = 5;
static final int TRANSACTION_isServiceConnected = 6;
static final int TRANSACTION_registerCallback = 1;
static final int TRANSACTION_unregisterCallback = 2;
static final int TRANSACTION_runGetDirContents = 3;
static final int TRANSACTION_runExchange = 4;


static class Proxy implements ICloudExchangeService {

    /**
     * Must equal Stub.DESCRIPTOR, or the service's enforceInterface rejects every call.
     */
    private static final String DESCRIPTOR = "com.calbetro.safeboxsyncer.services.ICloudExchangeService";

    private IBinder mRemote;

    Proxy(IBinder remote) {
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
        // Parcels come from a shared pool, and the finally block returns both even when transact
        // or readException throws.
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        boolean _result;
        try {
            _data.writeInterfaceToken(DESCRIPTOR);
            _data.writeInt(whichService);
            // Flags 0 makes the call synchronous: it blocks until the service's onTransact has
            // filled the reply.
            mRemote.transact(Stub.TRANSACTION_isServiceConnected, _data, _reply, 0);
            // Rethrows an exception that the service side wrote into the reply instead of the
            // no-exception header.
            _reply.readException();
            _result = 0 != _reply.readInt();
        } finally {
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
            // A null callback is sent as a null binder, which Stub.asInterface turns back into
            // null on the service side.
            _data.writeStrongBinder((cb != null ? cb.asBinder() : null));
            mRemote.transact(Stub.TRANSACTION_registerCallback, _data, _reply, 0);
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
            // Write order must match the createStringArrayList reads in the Stub's runExchange
            // case.
            _data.writeStringList(localSourceFiles);
            _data.writeStringList(remoteTargetFolders);
            _data.writeStringList(localTargetFolders);
            mRemote.transact(Stub.TRANSACTION_runExchange, _data, _reply, 0);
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
            mRemote.transact(Stub.TRANSACTION_runGetDirContents, _data, _reply, 0);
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
            mRemote.transact(Stub.TRANSACTION_unregisterCallback, _data, _reply, 0);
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
            // This call has no arguments, so the parcel carries only the interface token.
            mRemote.transact(Stub.TRANSACTION_whichServiceRunnig, _data, _reply, 0);
            _reply.readException();
            _result = _reply.readInt();
        } finally {
            _reply.recycle();
            _data.recycle();
        }

        return _result;
    }
}
}
}
