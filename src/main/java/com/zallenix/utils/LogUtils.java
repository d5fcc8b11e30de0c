/*
 * Writes debug-level log lines tagged with the caller's simple class name.
 */
package com.zallenix.utils;

import android.content.Context;
import android.util.Log;

/**
 * 调试日志，tag为context的类名
 */
public class LogUtils {

    public static void log(Context context, Object message) {
        // A null context falls back to the fixed tag instead of throwing.
        String tag = context == null ? "LogUtils" : context.getClass().getSimpleName();
        Log.d(tag, String.valueOf(message));
    }
}
