package com.jb.gosms.modules.app;

import android.app.Application;

/**
 * Stand-in for the maker's module library (com.jb.gosms.modules.app): the app hands the module
 * layer its Application through this interface.
 */
public interface IAppModuleManager {
	Application getApplication();
}
