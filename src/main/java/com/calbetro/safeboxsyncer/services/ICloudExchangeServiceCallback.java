/*
 * Defines the notification channel a sync service uses to report back to a client: a start signal,
 * repeated progress reports, and a completion code with a list of files. The client subclasses
 * Stub and registers it, and the service reaches it through the Proxy that asInterface builds.
 * Every Proxy call is sent with FLAG_ONEWAY and a null reply, so the service does not wait for the
 * client and gets no exception back from it. For the same reason, the Stub cases write nothing
 * into the reply.
 */
package com.calbetro.safeboxsyncer.services;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public interface ICloudExchangeServiceCallback extends IInterface {

    public void onStart() throws RemoteException;

    public void onProgress(String currentTask, String currentFile, long bytesTotal, long bytesUploaded,
                           long millsTotal, long millsExpired) throws RemoteException;

    public void onDone(int code, List<String> files) throws RemoteException;

/**
 * Client-side base class that receives start, progress and done notifications. The service gets a
 * Proxy for it through asInterface.
 */
public abstract class Stub extends Binder implements ICloudExchangeServiceCallback {
// Constants
private static final java.lang.String DESCRIPTOR = "com.calbetro.safeboxsyncer.services.ICloudExchangeServiceCallback";

	public Stub() {
		this.attachInterface(this, DESCRIPTOR);
	}
			
	/**
	 * Null gives null. A same-process binder yields the local object, and a binder from another
	 * process is wrapped in a Proxy.
	 */
	public static com.calbetro.safeboxsyncer.services.ICloudExchangeServiceCallback asInterface(android.os.IBinder obj) {
		com.calbetro.safeboxsyncer.services.ICloudExchangeServiceCallback result;
		if(obj == null) {
			result = null;
		} else {			
			android.os.IInterface lin = obj.queryLocalInterface(DESCRIPTOR);
			if(lin!=null && (lin instanceof ICloudExchangeServiceCallback) ) {
				result = (com.calbetro.safeboxsyncer.services.ICloudExchangeServiceCallback)lin;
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
			// No reply is written here because the Proxy sends this code one-way with a null
			// reply.
			case TRANSACTION_onStart: {
				data.enforceInterface(DESCRIPTOR);
				this.onStart();
				return true;
			}
			case TRANSACTION_onProgress: {
				data.enforceInterface(DESCRIPTOR);
				// The two strings and then the four longs must be read in the exact order
				// Proxy.onProgress writes them; a swap would silently mix up the byte and time
				// values.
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
				// A file list written as null comes back as null here, so onDone implementations
				// may receive null.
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
	 * Codes shared with Proxy; each must match on both sides.
	 */
	static final int TRANSACTION_onStart = 1;
	static final int TRANSACTION_onProgress = 2;
	static final int TRANSACTION_onDone = 3;
	

static class Proxy implements ICloudExchangeServiceCallback {
    private static final String DESCRIPTOR = "com.calbetro.safeboxsyncer.services.ICloudExchangeServiceCallback";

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
    public void onDone(int code, List<String> files) throws RemoteException {
        Parcel _data = Parcel.obtain();
        try {
            _data.writeInterfaceToken(DESCRIPTOR);
            _data.writeInt(code);
            _data.writeStringList(files);
            // One-way means transact returns once the data is queued, so slow client code cannot
            // stall the service, and no exception from the client's onDone reaches this caller.
            mRemote.transact(Stub.TRANSACTION_onDone, _data, null, IBinder.FLAG_ONEWAY);
        } finally {
            _data.recycle();
        }
    }

    @Override
    public void onProgress(String currentTask, String currentFile, long bytesTotal, long bytesUploaded, long millsTotal, long millsExpired) throws RemoteException {
        Parcel _data = Parcel.obtain();
        try {
            _data.writeInterfaceToken(DESCRIPTOR);
            // The field order here defines the layout the Stub's onProgress case reads back.
            _data.writeString(currentTask);
            _data.writeString(currentFile);
            _data.writeLong(bytesTotal);
            _data.writeLong(bytesUploaded);
            _data.writeLong(millsTotal);
            _data.writeLong(millsExpired);
            mRemote.transact(Stub.TRANSACTION_onProgress, _data, null, IBinder.FLAG_ONEWAY);
        } finally {
            _data.recycle();
        }
    }

    @Override
    public void onStart() throws RemoteException {
        Parcel _data = Parcel.obtain();
        try {
            _data.writeInterfaceToken(DESCRIPTOR);
            mRemote.transact(Stub.TRANSACTION_onStart, _data, null, IBinder.FLAG_ONEWAY);
        } finally {
            _data.recycle();
        }
    }
}
}
}
