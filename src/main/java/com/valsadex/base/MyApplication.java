/*
 * Application startup first sets up hot-fix patching, LeakCanary, ActivityHelper and CacheUtils.
 * In the main process only, it also registers cloud push, initialises the trade SDK and registers
 * MiPush. The LeakCanary analysis process returns before any of this. MiPush logging is routed to
 * Log.d in every process, and Logger is configured last with output switched off.
 */
package com.valsadex.base;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

import com.alibaba.baichuan.android.trade.AlibcContext;
import com.alibaba.baichuan.android.trade.AlibcTradeSDK;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback;
import com.alibaba.baichuan.android.trade.model.AlibcTaokeParams;
import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.orhanobut.logger.LogLevel;
import com.orhanobut.logger.Logger;
import com.squareup.leakcanary.LeakCanary;
import com.zallenix.app.BaseApp;
import com.zallenix.base.ActivityHelper;
import com.zallenix.utils.AppUtils;
import com.zallenix.utils.CacheUtils;
import com.zallenix.utils.ToastUtils;
import com.taobao.hotfix.HotFixManager;
import com.taobao.hotfix.PatchLoadStatusListener;
import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.valsadex.homepage.userCenter.UserBean;
import com.valsadex.utils.UserSession;

import java.util.List;

public class MyApplication extends BaseApp {

    private String tag = "MyApplication";

    @Override
    public void onCreate() {
        super.onCreate();
        // LeakCanary runs its heap analysis in a separate process; returning here skips every
        // later initialisation in that process.
        if (LeakCanary.isInAnalyzerProcess(this)) {
            return;
        }
        HotFixManager.getInstance()
                .initialize(this, AppUtils.getVersionName(this), "YOUR_HOTFIX_APP_ID", false, new PatchLoadStatusListener() {
                    @Override
                    public void onload(int mode, int code, String info, int handlePatchVersion) {
                        Logger.e("onLoad mode=%s,code=%s,info=%s,handlePatchVersion=%s", mode,
                                code, info, handlePatchVersion);
                        switch (code) {
                            case 12:
                                ToastUtils.show(MyApplication.this, "需要重启应用更新补丁");
                                break;
                        }
                    }
                });
        // The patch query runs right after initialize, so the listener above is already registered
        // when results arrive.
        HotFixManager.getInstance().queryNewHotPatch();
        com.a.a.a_2.a(this);
        LeakCanary.install(this);
        ActivityHelper.init(this);
        CacheUtils.init(this);
        // The main-process check keeps the push and trade SDKs from registering again from other
        // processes of the same app.
        if (isMainProcess()) {
            initPush(this);
            initAlibc();
            MiPushClient.registerPush(this, "YOUR_MIPUSH_APP_ID","YOUR_MIPUSH_APP_KEY");
        }
        // Unlike push registration, this logger hookup runs in every process and writes through
        // Log.d under the tag.
        com.xiaomi.mipush.sdk.Logger.setLogger(this, new LoggerInterface() {
            @Override
            public void log(String s, Throwable throwable) {
                Log.d(tag, s, throwable);
            }

            @Override
            public void log(String s) {
                Log.d(tag, s);
            }
        });
        // With LogLevel.NONE, Logger prints nothing, including the Logger.e calls in the patch and
        // push callbacks.
        Logger.init(tag)
                .methodCount(3)
                .hideThreadInfo()
                .logLevel(LogLevel.NONE);
    }

    private void initAlibc() {
        AlibcContext.isDebugMode = true;
        AlibcTradeSDK.asyncInit(this, new AlibcTradeInitCallback() {
            @Override
            public void onSuccess() {
                // After a successful async init, the taoke pid is set, and the ISV code is set to
                // the uid if a user is cached. A failed init is ignored.
                AlibcTradeSDK
                        .setTaokeParams(new AlibcTaokeParams("YOUR_TAOKE_PID", "", ""));
                UserBean bean = UserSession.getUser();
                if (bean != null) {
                    AlibcTradeSDK.setISVCode(bean.getUid());
                }
            }

            @Override
            public void onFailure(int code, String msg) {

            }
        });
    }


    private boolean isMainProcess() {
        // Returns true only when an entry has this process's pid and a name equal to the package
        // name. A process named with a ":suffix" after the package name therefore gets false.
        ActivityManager am = ((ActivityManager)getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }


    private void initPush(Context context) {
        PushServiceFactory.init(context);
        final CloudPushService pushService = PushServiceFactory.getCloudPushService();
        pushService.register(context, new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                // The device id is stored only on success; on failure appTag keeps its previous
                // value.
                ActivityHelper.appTag = pushService.getDeviceId();
                Logger.e(tag + "--%s", "init cloudchannel success id = " + ActivityHelper.appTag);
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                Logger.e(tag + "--%s", "init cloudchannel failed -- errorcode:" + errorCode + " -- errorMessage:" + errorMessage);
            }
        });
    }

}
