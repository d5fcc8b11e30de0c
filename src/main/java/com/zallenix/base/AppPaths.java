/*
 * Folder named valsadex under external storage, resolved once when the class loads.
 */
package com.zallenix.base;

import android.os.Environment;

import java.io.File;

/**
 * The app's folder on external storage, the same one ActivityHelper.init creates as appDir.
 */
public class AppPaths {

    public static File rootDir = new File(Environment.getExternalStorageDirectory(), "valsadex");
}
