package com.cydedex.istock;

import com.facebook.soloader.SoLoader;

/**
 * The host's part under Robolectric (named in robolectric.properties): Robolectric leaves
 * nativeLibraryDir null, so SoLoader (which Fresco.initialize calls) runs in its test mode.
 */
public class TestApplication extends iStockApplication {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
