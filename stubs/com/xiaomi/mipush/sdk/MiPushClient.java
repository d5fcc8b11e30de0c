// Stand-in for the Xiaomi push SDK (not served by any registry): registering does nothing, no push arrives.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {

    /**
     * The body is empty here, so nothing is registered and no push ever arrives; the Xiaomi SDK's
     * registerPush registers the app with its push service using appId and appKey.
     */
    public static void registerPush(Context context, String appId, String appKey) {
    }
}
