package com.cydedex.istock;

import com.facebook.soloader.SoLoader;

/**
 * The host's part under Robolectric (named in robolectric.properties): Robolectric leaves
 * nativeLibraryDir null, so SoLoader (which Fresco.initialize calls) runs in its test mode. It
 * starts the stand-in server unless istock.server already names one (ServerDownTest's closed port),
 * and drops the default bus when Robolectric ends the test: iStockApplication takes the default
 * bus as it is constructed, before onCreate, so the next test's Application must find none.
 */
public class TestApplication extends iStockApplication {
    @Override
    public void onCreate() {
        if (System.getProperty("istock.server") == null) {
            StandIn.server();
        }
        SoLoader.setInTestMode();
        super.onCreate();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        StandIn.resetBus();
    }
}
