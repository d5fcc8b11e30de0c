// Stand-in for the Taobao hotfix SDK (not served by any registry): there are no patches, so nothing is loaded or reported.
package com.taobao.hotfix;

import android.app.Application;

public class HotFixManager {

    private static final HotFixManager instance = new HotFixManager();

    public static HotFixManager getInstance() {
        return instance;
    }

    /**
     * Never calls the listener, unlike Taobao's hotfix SDK.
     */
    public void initialize(Application application, String appVersion, String appId, boolean isDebug,
                           PatchLoadStatusListener listener) {
    }

    public void queryNewHotPatch() {
    }
}
