// Stand-in for the Xiaomi push SDK (not served by any registry): registering does nothing, no push arrives.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {

    /** registerPush */
    public static void a(Context context, String appId, String appKey) {
    }
}
