/*
 * Binder interface asking whether a process and user hold a permission.
 */
package com.evrotia.gopim.util;

import android.os.IInterface;
import android.os.RemoteException;

public interface IPermissionController extends IInterface {

	boolean checkPermission(String permission, int pid, int uid)
			throws RemoteException;
}
