// Stand-in for the Alibaba Baichuan trade SDK (not served by any registry): init succeeds at once, settings are kept.
package com.alibaba.baichuan.android.trade;

import android.app.Application;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback;
import com.alibaba.baichuan.android.trade.config.AlibcConfig;
import com.alibaba.baichuan.android.trade.model.AlibcTaokeParams;

public class AlibcTradeSDK {

    public static final InitState initState = new InitState();
    private static AlibcTaokeParams taokeParams;
    private static boolean forceH5;

    public static void asyncInit(Application application, AlibcTradeInitCallback callback) {
        initState.initialized = true;
        callback.onSuccess();
    }

    public static void setTaokeParams(AlibcTaokeParams params) {
        taokeParams = params;
    }

    public static void setISVCode(String isvCode) {
        AlibcConfig.getInstance().setIsvCode(isvCode);
    }

    public static void setForceH5(boolean force) {
        // Kept but never read: show opens the same page whether or not H5 is forced.
        forceH5 = force;
    }

    /** Nothing is held that needs releasing. */
    public static void destory() {
    }

    public static class InitState {
        private boolean initialized;

        public boolean isInitialized() {
            return initialized;
        }
    }
}
