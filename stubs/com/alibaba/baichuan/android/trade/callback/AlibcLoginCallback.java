// Stand-in for the Alibaba Baichuan trade SDK (not served by any registry): told how a Taobao sign-in ended.
package com.alibaba.baichuan.android.trade.callback;

public interface AlibcLoginCallback {
    void onSuccess();

    void onFailure(int code, String msg);
}
