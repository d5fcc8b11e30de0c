/*
 * Application for the tests, which switches SoLoader to test mode before the app's own startup
 * runs.
 */
package com.valsadex;

import com.facebook.soloader.SoLoader;
import com.valsadex.base.MyApplication;

/** The host's adaptation: Fresco's SoLoader can't load native code under Robolectric. */
public class TestApp extends MyApplication {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
