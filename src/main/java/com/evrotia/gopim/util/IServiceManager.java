/*
 * Declares a binder interface for finding, adding, checking and listing named services and for
 * setting a permission controller; every call can throw RemoteException.
 */
package com.evrotia.gopim.util;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IServiceManager extends IInterface {

	public IBinder getService(String name)
			throws RemoteException;

	public void addService(String name, IBinder service)
			throws RemoteException;

	public String[] listServices() throws RemoteException;

	public IBinder checkService(String name) throws RemoteException;

	public void setPermissionController(IPermissionController controller)
			throws RemoteException;
}
