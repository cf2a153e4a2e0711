package com.evrotia.gopim.testutil;

import com.evrotia.gopim.main.GOPimApp;
import com.evrotia.gopim.main.TestAppAccess;

/**
 * Application for data-layer tests: the app object that getInstances() returns, without the
 * start-up work of GOPimApp.onCreate (search threads, receivers, mms libraries, uploads).
 * Use with @Config(application = DataTestApp.class).
 */
public class DataTestApp extends GOPimApp {
    @Override
    public void onCreate() {
        TestAppAccess.setInstance(this);
    }
}
