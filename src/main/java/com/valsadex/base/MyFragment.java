/*
 * Abstract base fragment. onInit caches the hosting MyActivity and, when that host is a
 * Fragment2Activity, renames the host's page and sets its title. It offers the same launch, param
 * and API helpers as MyActivity, plus hooks for the first visible moment, reloading and teardown.
 */
package com.valsadex.base;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.TextView;

import com.zallenix.base.basefragment.BaseFragment;
import com.valsadex.api.ApiClient;
import com.valsadex.api.ApiService;
import com.valsadex.utils.UserSession;

import java.util.Map;

public abstract class MyFragment extends BaseFragment {

    protected Fragment2Activity activity2;
    protected MyActivity myActivity;
    protected UserSession userSession = UserSession.getInstance();

    @Override
    public void onInit() {
        // The host must be a MyActivity, or this cast throws ClassCastException.
        myActivity = (MyActivity) getActivity();
        activity2 = getFragment2Activity();
        // This pageName is the fragment's own field; the title is set only when it is non-empty
        // and the host is a Fragment2Activity.
        if (activity2 != null && !TextUtils.isEmpty(pageName)) {
            activity2.setActionBarTitle(pageName);
        }
        super.onInit();
    }

    public Map<String, String> getCommonParams(boolean withToken) {
        return UserSession.getCommonParams(withToken);
    }

    public void launchPage(Class<?> cls) {
        // This overload starts from the cached myActivity, while the others call getActivity();
        // both refer to the same host after onInit.
        userSession.startActivity(myActivity, cls);
    }

    public void launchPage(Intent intent,Class<?> cls) {
        userSession.startActivityWithIntent(getActivity(), intent,cls);
    }


    public void launchPageForResult(int requestCode, Intent intent,Class<?> cls) {
        userSession.startActivityForResult(getActivity(), requestCode, intent,cls);
    }


    public Fragment2Activity getFragment2Activity() {
        if (myActivity instanceof Fragment2Activity) {
            Fragment2Activity activity2 = (Fragment2Activity) myActivity;
            // Side effect: the host's pageName becomes this fragment's simple class name, for
            // example "WelcomeFragment".
            activity2.pageName = this.getClass().getSimpleName();
            return activity2;
        }
        return null;
    }
    
    public void setTextIfChanged(TextView textView, CharSequence text){
        // text must be non-null. An unchanged string skips setText and its redraw.
        if (textView != null && !TextUtils.equals(textView.getText().toString(), text.toString())) {
            textView.setText(text);
        }
    }
    public ApiService getApiService()
    {
        return ApiClient.getService();
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        // viewCreated is cleared after the call, so onFirstVisible runs once per time the flag is
        // set.
        if (viewCreated && visible) {
            onFirstVisible();
            viewCreated = false;
        }
    }

    protected void onFirstVisible() {
    }

    /**
     * Reloads what the page shows; the host calls it.
     */
    public void refreshData() {
    }

    /**
     * Teardown hook, run when the fragment's view is destroyed, while its bound views are still set.
     */
    public void onRelease() {
    }

    @Override
    public void onDestroyView() {
        // onRelease runs before super.onDestroyView, while the views are still bound. rootView is
        // nulled after the base teardown.
        onRelease();
        super.onDestroyView();
        rootView=null;
        System.gc();
    }
}
