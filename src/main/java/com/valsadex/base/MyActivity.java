/*
 * Abstract base activity that paints the window with the default page colour and, on API 21 and
 * up, enables shared-element ChangeBounds transitions. It also exposes helpers that delegate to
 * UserSession and ApiClient for common request params, signing, the API service and page launches.
 * Subclasses return themselves from addActionBarToContent, and the base class uses that result as
 * the proxy activity.
 */
package com.valsadex.base;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.transition.ChangeBounds;
import android.view.Window;

import com.zallenix.base.baseactivity.ActionBarActivity;
import com.zallenix.base.baseactivity.BaseActivity;
import com.valsadex.R;
import com.valsadex.api.ApiClient;
import com.valsadex.api.ApiService;
import com.valsadex.utils.UserSession;

import java.util.HashMap;
import java.util.Map;

public abstract class MyActivity extends ActionBarActivity {
    UserSession userSession = UserSession.getInstance();


    @Override
    public BaseActivity getProxyActivity() {
        return addActionBarToContent();
    }
    public abstract MyActivity addActionBarToContent();

    @Override
    protected String getTitleText() {
        return null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // These window calls come before super.onCreate because requestFeature must run before the
        // window content is set.
        getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.default_pageColor)));
        // SDK_INT above 20 means API 21 and up, where these Window transition setters exist.
        if (Build.VERSION.SDK_INT > 20) {
            getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
            getWindow().setSharedElementEnterTransition(new ChangeBounds());
            getWindow().setSharedElementExitTransition(new ChangeBounds());
            getWindow().setSharedElementReenterTransition(new ChangeBounds());
            getWindow().setSharedElementReturnTransition(new ChangeBounds());
        }
        super.onCreate(savedInstanceState);
    }


    public HashMap<String, String> getCommonParams(boolean withToken) {
        return UserSession.getCommonParams(withToken);
    }

    public void launchPage(Class<?> cls) {
        // proxyActivity is inherited. Every launch goes through UserSession rather than calling
        // startActivity directly.
        userSession.startActivity(proxyActivity, cls);
    }

    public void launchPage(Intent intent,Class<?> cls) {
        userSession.startActivityWithIntent(proxyActivity, intent,cls);
    }


    public void launchPageForResult(int requestCode, Intent intent,Class<?> cls) {
        userSession.startActivityForResult(proxyActivity, requestCode, intent,cls);
    }
    public ApiService getApiService()
    {
        return ApiClient.getService();
    }

    public String signParams(Map<String, String> params)
    {
      // The same signing is used for every request the list view sends.
      return UserSession.sign(params);
    }
}
