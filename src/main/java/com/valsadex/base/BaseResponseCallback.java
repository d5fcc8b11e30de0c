/*
 * Base Retrofit callback for string responses whose JSON carries a boolean "state", a "code" and a
 * "message". onResponse caches any non-null body under cacheKey. It then passes a true-state body
 * to the subclass's onSuccess, sends a false state to handleStateError, and toasts the message
 * from a server error body. onFailure replays the cached body when a key is set, then toasts
 * either a network notice or a server-busy notice. hideLoading runs at the end of both callbacks.
 */
package com.valsadex.base;

import android.app.Activity;
import android.text.TextUtils;

import com.orhanobut.logger.Logger;
import com.zallenix.base.baseactivity.ViewActivity;
import com.zallenix.utils.CacheUtils;
import com.zallenix.utils.ToastUtils;
import com.zallenix.utils.JsonUtils;
import com.zallenix.utils.LogUtils;
import com.zallenix.utils.NetworkUtils;

import java.io.IOException;
import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class BaseResponseCallback implements Callback<String> {
    /**
     * Set through the second constructor or setCacheKey. When null or empty, onFailure skips the
     * cache fallback.
     */
    public String cacheKey;
    /**
     * Held weakly so a request still in flight does not keep a closed Activity from being
     * collected. handleStateError and onFailure check it for null before use.
     */
    protected WeakReference<Activity> activityRef;

    public BaseResponseCallback(Activity activity) {
        super();
        activityRef = new WeakReference<>(activity);
    }

    public BaseResponseCallback(Activity activity, String cacheKey) {
        this(activity);
        this.cacheKey = cacheKey;
    }

    public void setCacheKey(String key) {
        this.cacheKey = key;
    }

    @Override
    public void onResponse(Call<String> call, Response<String> originResponse) {
        String response = originResponse.body();
        // Retrofit fills body only for successful HTTP codes, so only those are cached, including
        // bodies whose state is false.
        if (response != null) {
            CacheUtils.put(cacheKey, response);
        }
        if (originResponse.isSuccessful()) {
            try {
                // A body that is not JSON or lacks "state" throws here. So does any exception from
                // onSuccess or handleStateError, for example a missing "code". The catch turns
                // each of these into onFailure with the HTTP message.
                JSONObject json = new JSONObject(response);
                if (json.getBoolean("state")) {
                    onSuccess(response, json);
                } else {
                    handleStateError(json);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Because onFailure may replay the cache, a parse failure can still end up showing
                // cached data.
                onFailure(call, new Exception(originResponse.message()));
            }
        } else {
            try {
                // For a non-2xx response the error body is read as JSON. Code 400 gets a fixed
                // hint about system time, and any other code toasts the server's message. A body
                // that cannot be read or parsed is only printed.
                String errorMessage = originResponse.errorBody().string();
                try {
                    JSONObject ebObject = new JSONObject(errorMessage);
                    int errorCode = JsonUtils.getInt(ebObject, "code", 0);
                    if (errorCode == 400) {
                        showToast("访问超时,如果使用期间更改了系统时间,请重启应用!");
                    } else {
                        showToast(ebObject.getString("message"));
                    }
                    Logger.e("errorMessage= " + errorMessage, new Object[0]);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Reached on every path through onResponse, including after the catch has already called
        // onFailure.
        hideLoading();
    }

    /**
     * Called only when state is true, either from onResponse or from the cache replay in
     * onFailure.
     */
    public abstract void onSuccess(String jsonStr, JSONObject json) throws Exception;

    /**
     * Hands code and message to AuthNavigator, which reacts only to 20400, then toasts the
     * message. A subclass can override showToast to silence just the toast.
     */
    protected void handleStateError(JSONObject json) throws Exception {
        Activity activity = activityRef.get();
        if (activity != null) {
            AuthNavigator.handleAuthError(activity, json.getInt("code"), json.getString("message"));
            showToast(json.getString("message"));
        }
    }

    protected void showToast(String message) {
        ToastUtils.show(activityRef.get(), message);
    }

    public void hideLoading() {
        Activity act = activityRef.get();
        if (act != null && act instanceof ViewActivity) {
            ((ViewActivity) act).hideProgress();
        }
    }

    @Override
    public void onFailure(Call<String> call, Throwable e) {
        Activity act = activityRef.get();
        if (act != null) {
            if (!TextUtils.isEmpty(cacheKey)) {
                // fall back to the cached response for this key
                try {
                    // If the cache entry is missing, cannot be parsed or has state false,
                    // onSuccess does not run. The network toast below still shows.
                    String response = (String) CacheUtils.get(this.cacheKey, "");
                    JSONObject json = new JSONObject(response);
                    if (json.getBoolean("state"))
                        onSuccess(response, json);
                    LogUtils.log(act, "onErrorResonse cacheKey = " + cacheKey + ", response = " + response);
                } catch (Exception e1) {

                }
            }

            // Runs even after a successful cache replay, so cached data appears together with a
            // failure notice.
            try {
                if (!NetworkUtils.isNetworkAvailable(act)) {
                    ToastUtils.show(act, "访问失败！请检查网络！");
                } else {
                    ToastUtils.show(act, "服务器繁忙！请稍后再试！");
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        hideLoading();
    }

}
