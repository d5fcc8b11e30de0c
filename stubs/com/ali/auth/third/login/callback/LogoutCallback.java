// Stand-in for the Alibaba auth SDK (not served by any registry): told how a Taobao sign-out ended.
package com.ali.auth.third.login.callback;

public interface LogoutCallback {
    void onSuccess();

    void onFailure(int code, String msg);
}
