/*
 * Receiving side of a Binder interface with a single permission check, registered under
 * "android.os.IPermissionController". asInterface returns the local object when the binder lives
 * in this process and otherwise wraps it in a PermissionControllerProxy. onTransact unpacks
 * incoming calls and runs checkPermission.
 */
package com.evrotia.gopim.util;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class IPermissionController$Stub extends Binder implements
		IPermissionController {
	public static IPermissionController asInterface(IBinder obj) {
		if (obj == null)
			return null;

		IInterface iin = obj.queryLocalInterface("android.os.IPermissionController");

		if ((iin != null) && (iin instanceof IPermissionController))
			return ((IPermissionController) iin);

		return new PermissionControllerProxy(obj);
	}

	public IPermissionController$Stub() {
		attachInterface(this, "android.os.IPermissionController");
	}

	@Override
	public IBinder asBinder() {
		return this;
	}

	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
			throws RemoteException {
		switch (code) {
		case 1598968902: {
			reply.writeString("android.os.IPermissionController");
			return true;
		}
		case IBinder.FIRST_CALL_TRANSACTION: {
			data.enforceInterface("android.os.IPermissionController");
			// Arguments are read in the order permission, pid, uid, so the sending side must write
			// them the same way. The answer goes back as 1 or 0 after the no-exception header.
			String perm = data.readString();
			int pid = data.readInt();
			int uid = data.readInt();
			boolean res = checkPermission(perm, pid, uid);
			reply.writeNoException();
			reply.writeInt(res ? 1 : 0);
			return true;
		}
		}
		return super.onTransact(code, data, reply, flags);
	}
}
