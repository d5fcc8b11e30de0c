// Stand-in for the Umeng analytics SDK (not served by any registry): page, session and event calls do nothing.
package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

public class MobclickAgent {

    /** onResume */
    public static void b(Context context) {
    }

    /** onPause */
    public static void a(Context context) {
    }

    /** onPageStart */
    public static void a(String pageName) {
    }

    /** onPageEnd */
    public static void b(String pageName) {
    }

    public static void onEvent(Context context, String eventId, Map<String, String> values) {
    }
}
