// Stand-in for the Alibaba Baichuan Taobao sign-in (not served by any registry): signing in gives a session with an open id kept for the process.
package com.alibaba.baichuan.android.trade.adapter.login;

import android.app.Activity;

import com.ali.auth.third.core.model.Session;
import com.ali.auth.third.login.callback.LogoutCallback;
import com.alibaba.baichuan.android.trade.callback.AlibcLoginCallback;

import java.util.UUID;

public class AlibcLogin {

    private static final AlibcLogin instance = new AlibcLogin();
    private final String openId = UUID.randomUUID().toString().replace("-", "");
    private Session session;

    public static AlibcLogin getInstance() {
        return instance;
    }

    public Session getSession() {
        return session;
    }

    public boolean isLogin() {
        return session != null;
    }

    public void showLogin(Activity activity, AlibcLoginCallback callback) {
        if (session == null) {
            session = new Session();
            session.openId = openId;
            session.nick = "tb_" + openId.substring(0, 8);
        }
        // This always succeeds without showing a page, and onFailure is never called, unlike the
        // SDK sign-in, which the user can cancel.
        callback.onSuccess();
    }

    public void logout(Activity activity, LogoutCallback callback) {
        session = null;
        callback.onSuccess();
    }
}
