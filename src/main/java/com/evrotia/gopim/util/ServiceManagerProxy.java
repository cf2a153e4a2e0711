package com.evrotia.gopim.util;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client side of IServiceManager: sends each call with the code ServiceManagerNative answers
 * (1 getService, 2 checkService, 3 addService, 4 listServices, 6 setPermissionController).
 */
class ServiceManagerProxy implements IServiceManager {

	private static final String DESCRIPTOR = "android.os.IServiceManager";

	private final IBinder remote;

	ServiceManagerProxy(IBinder remote) {
		this.remote = remote;
	}

	@Override
	public IBinder asBinder() {
		return remote;
	}

	@Override
	public IBinder getService(String name) throws RemoteException {
		return lookup(1, name);
	}

	@Override
	public IBinder checkService(String name) throws RemoteException {
		return lookup(2, name);
	}

	private IBinder lookup(int code, String name) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(DESCRIPTOR);
			data.writeString(name);
			remote.transact(code, data, reply, 0);
			return reply.readStrongBinder();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public void addService(String name, IBinder service) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(DESCRIPTOR);
			data.writeString(name);
			data.writeStrongBinder(service);
			remote.transact(3, data, reply, 0);
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public String[] listServices() throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(DESCRIPTOR);
			remote.transact(4, data, reply, 0);
			return reply.createStringArray();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public void setPermissionController(IPermissionController controller) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(DESCRIPTOR);
			data.writeStrongBinder(controller == null ? null : controller.asBinder());
			remote.transact(6, data, reply, 0);
		} finally {
			reply.recycle();
			data.recycle();
		}
	}
}
