/*
 * Wraps Toast.makeText with LENGTH_SHORT so callers show a message in one call.
 */
package com.zallenix.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    /**
     * context为null时不显示
     */
    public static void show(Context context, String message) {
        if (context != null) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }
}
