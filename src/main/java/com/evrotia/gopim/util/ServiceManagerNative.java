/*
 * Receiving side of a service registry interface under "android.os.IServiceManager". asInterface
 * returns the local object if the binder lives in this process, and otherwise a
 * ServiceManagerProxy. onTransact decodes codes 1, 2, 3, 4 and 6 into the abstract IServiceManager
 * methods that a subclass implements.
 */
package com.evrotia.gopim.util;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class ServiceManagerNative extends Binder implements
		IServiceManager {
	static public IServiceManager asInterface(IBinder obj) {
		if (obj == null) {
			return null;
		}
		IServiceManager in = (IServiceManager) obj
				.queryLocalInterface("android.os.IServiceManager");
		if (in != null) {
			return in;
		}

		return new ServiceManagerProxy(obj);
	}

	public ServiceManagerNative() {
		attachInterface(this, "android.os.IServiceManager");
	}

	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
		// Replies hold only the payload with no exception header, and codes 3 and 6 write nothing
		// back. A RemoteException from a handler method, or any unlisted code, makes the call
		// return false without reaching Binder's default handling.
		try {
			switch (code) {
			case 1: {
				data.enforceInterface("android.os.IServiceManager");
				String name = data.readString();
				IBinder service = getService(name);
				reply.writeStrongBinder(service);
				return true;
			}

			case 2: {
				data.enforceInterface("android.os.IServiceManager");
				String name = data.readString();
				IBinder service = checkService(name);
				reply.writeStrongBinder(service);
				return true;
			}

			case 3: {
				data.enforceInterface("android.os.IServiceManager");
				String name = data.readString();
				IBinder service = data.readStrongBinder();
				addService(name, service);
				return true;
			}

			case 4: {
				data.enforceInterface("android.os.IServiceManager");
				String[] list = listServices();
				reply.writeStringArray(list);
				return true;
			}

			case 6: {
				data.enforceInterface("android.os.IServiceManager");
				IBinder binder = data.readStrongBinder();
				// The incoming binder is turned into an IPermissionController through its stub,
				// which gives a proxy when the binder is remote.
				IPermissionController perm = IPermissionController$Stub
						.asInterface(binder);

				setPermissionController(perm);
				return true;
			}
			}
			return false;

		} catch (RemoteException e) {

		}
		return false;

	}

	@Override
	public IBinder asBinder() {
		return this;
	}
}
