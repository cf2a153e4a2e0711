/*
 * Forwards permission checks through a binder to the remote object given at construction.
 */
package com.evrotia.gopim.util;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class PermissionControllerProxy implements IPermissionController {

	private IBinder remote;

	PermissionControllerProxy(IBinder remote) {
		this.remote = remote;
	}

	@Override
	public IBinder asBinder() {
		return remote;
	}

	@Override
	public boolean checkPermission(String permission, int pid, int uid)
			throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		boolean res;

		try {
			// The token and arguments are written in the order the remote side reads them:
			// permission, pid, then uid.
			data.writeInterfaceToken("android.os.IPermissionController");
			data.writeString(permission);
			data.writeInt(pid);
			data.writeInt(uid);
			remote.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
			reply.readException();
			// Any nonzero int in the reply counts as granted.
			res = reply.readInt() != 0;
		} finally {
			reply.recycle();
			data.recycle();
		}

		return res;
	}
}
