/*
 * Application subclass that sets up the Fresco image pipeline in onCreate, which runs once per
 * process before any activity is created.
 */
package com.zallenix.app;

import android.app.Application;
import android.content.Context;

import com.facebook.drawee.backends.pipeline.Fresco;

public class BaseApp extends Application {
	
    @Override
    public void onCreate() {
        super.onCreate();
        initFresco(getApplicationContext());
    }

    public void initFresco(Context context) {
        Fresco.initialize(this);
    }
}
