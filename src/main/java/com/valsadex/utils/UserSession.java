/*
 * Keeps the login state in the serialized cache under one key, and derives the token and the
 * logged-in check from the stored UserBean on every call. Request helpers build a fresh parameter
 * map per call and sign any map over its sorted pairs. It also hosts app-level actions: the
 * version check, sending a refused session to login, and the order badge.
 */
package com.valsadex.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.zallenix.base.ActivityHelper;
import com.zallenix.utils.AppUtils;
import com.zallenix.utils.CacheUtils;
import com.valsadex.MainActivity;
import com.valsadex.UpdateChecker;
import com.valsadex.base.Fragment2Activity;
import com.valsadex.homepage.userCenter.LoginFragment;
import com.valsadex.homepage.userCenter.UserBean;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * The stored user and token, the common request parameters and their signature. Pages open in
 * Fragment2Activity.
 */
public class UserSession extends ActivityHelper {
    private static final String userKey = "user";
    /**
     * Appended at the end of every signed text, so changing it changes every signature.
     */
    private static final String signKey = "valsadex";
    /**
     * Created when the class loads; getInstance always returns this one object.
     */
    private static UserSession instance = new UserSession();

    public static UserSession getInstance() {
        return instance;
    }

    @Override
    protected Class<?> getPageHost() {
        return Fragment2Activity.class;
    }

    /**
     * The stored user, or null when logged out.
     */
    public static UserBean getUser() {
        // Reads the cache on every call and holds nothing itself, so after logout this returns
        // null at once; the cast throws if something other than a UserBean is stored under this
        // key.
        return (UserBean) CacheUtils.get(userKey, null);
    }

    public static void saveUser(UserBean user) {
        CacheUtils.put(userKey, user);
    }

    public static void logout() {
        // Stores null rather than removing the key; CacheUtils.get then returns its default, here
        // null.
        CacheUtils.put(userKey, null);
    }

    public static String getToken() {
        UserBean user = getUser();
        // Never returns null: no user, or a user without a token, gives the empty string.
        return user == null || user.getToken() == null ? "" : user.getToken();
    }

    public static boolean isLoggedIn() {
        // An empty stored token counts as logged out as well.
        return !TextUtils.isEmpty(getToken());
    }

    /**
     * A new map each call, so callers may add their own parameters.
     */
    public static HashMap<String, String> getCommonParams(boolean withToken) {
        HashMap<String, String> params = new HashMap<>();
        if (withToken) {
            // When logged out the token is sent as the empty string, not left out.
            params.put("token", getToken());
        }
        return params;
    }

    /**
     * MD5 of the parameters sorted by key as k=v joined by &, followed by &key= and the app key.
     * A sign already in the map is left out.
     */
    public static String sign(Map<String, String> params) {
        StringBuilder text = new StringBuilder();
        // TreeMap orders keys by case-sensitive String order, so uppercase keys come before
        // lowercase ones; for {url=u, token=t} the text is token=t&url=u, then the key suffix.
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            // Null values are skipped along with sign, so a parameter set to null is signed as if
            // absent.
            if (!"sign".equals(entry.getKey()) && entry.getValue() != null) {
                text.append(text.length() > 0 ? "&" : "").append(entry.getKey()).append('=').append(entry.getValue());
            }
        }
        text.append("&key=").append(signKey);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.toString().getBytes("UTF-8"));
            // %032x pads with leading zeros, so a digest whose first byte is 0 still gives 32 hex
            // digits.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            // Reached only if MD5 or UTF-8 were missing, and the Java platform requires both.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Unix seconds.
     */
    public static String getTimestamp() {
        // Integer division truncates, so 1999 ms gives "1".
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /**
     * Shows the update dialog only when the server names a newer version; otherwise nothing
     * happens, since showUpdateDialog would finish the page.
     */
    public void checkUpdate(final Activity activity) {
        new UpdateChecker() {
            @Override
            protected void parseVersionXml(String xml) throws Exception {
                // requiredVersion is compared only after the parent parsing has run.
                super.parseVersionXml(xml);
                // A version code that cannot be read is 0, which is below any positive
                // requiredVersion and so shows the dialog.
                if (AppUtils.getVersionCode(activity) < requiredVersion) {
                    showUpdateDialog(activity);
                }
            }
        }.checkUpdate(activity);
    }

    /**
     * Ends the session the server refused and opens the login page from the order tab. The order
     * lists read its result under MainActivity.exitResultCode and go to tab 0 themselves on a
     * cancel, so tab is not read.
     */
    public static void toLogin(MainActivity activity, int tab) {
        logout();
        getInstance().startActivityForResult(activity, MainActivity.exitResultCode, null, LoginFragment.class);
    }

    public static void updateOrderBadge(MainActivity activity, int count) {
        // A null activity is ignored rather than throwing.
        if (activity != null) {
            activity.setOrderBadge(count);
        }
    }
}
