/*
 * Implements the module manager interface by returning the application object that
 * GOPimApp.getInstances() provides.
 */
package com.evrotia.gopim.main;

import android.app.Application;

import com.jb.gosms.modules.app.IAppModuleManager;

public class AppModuleManagerImpl implements IAppModuleManager {

	@Override
	public Application getApplication() {
        return GOPimApp.getInstances();
	}

}
