package com.evrotia.gopim.main;

/** Test access to the package-private application instance. */
public class TestAppAccess {
    public static void setInstance(GOPimApp app) {
        GOPimApp.instance = app;
    }
}
