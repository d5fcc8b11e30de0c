/*
 * Static setup plus instance helpers for activities. init makes a shared folder on external
 * storage and records the channel as a string in static fields. Every startActivity variant
 * funnels into startActivityForResult, which sends each page through the one host activity that
 * the subclass names, with the page class stored under AbstractFragment2Activity.fragmentKey.
 * Other helpers hide the soft keyboard, open the store listing for this app and copy text to the
 * clipboard.
 */
package com.zallenix.base;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.inputmethod.InputMethodManager;

import com.zallenix.utils.AppUtils;

import java.io.File;

public abstract class ActivityHelper {

    public static File appDir;
    public static String channel;
    public static String appTag;

    public static void init(Context context) {
        // appDir is created only on the first call, while channel is refreshed on every call.
        if (appDir == null) {
            appDir = new File(Environment.getExternalStorageDirectory()
                    .getAbsolutePath() + "/valsadex");
            if (!appDir.exists()) {
                appDir.mkdir();
            }
        }

        // Concatenating with an empty string yields a String whatever type getChannel returns.
        channel = "" + AppUtils.getChannel(context);
    }

    public void startActivity(Activity activity, Class<?> pageClass) {
        startActivityWithIntent(activity, null, pageClass);
    }

    public void startActivityWithIntent(Activity activity, Intent intent,
                                        Class<?> pageClass) {
        // A negative request code makes Activity.startActivityForResult deliver no result, so this
        // acts as a plain start.
        startActivityForResult(activity, -1, intent, pageClass);
    }

    public Intent startActivityForResult(Activity activity, int code,
                                         Intent intent, Class pageClass) {
        if (intent == null) {
            intent = new Intent();
        }
        // Always targets the page host, replacing any component already set on a passed intent.
        intent.setClass(activity, getPageHost());
        // Class is Serializable, so the page class travels as a serializable extra for the host to
        // read back.
        intent.putExtra(AbstractFragment2Activity.fragmentKey, pageClass);

        activity.startActivityForResult(intent, code);
        // Returns the intent actually sent, which is freshly created when null was passed.
        return intent;
    }

    /** The activity that shows a page, given its class under fragmentKey. */
    protected abstract Class<?> getPageHost();

    public static void hideKeyboard(Activity activity) {
        if (activity != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) activity
                    .getSystemService(Activity.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                try {
                    // getCurrentFocus() is null when no view has focus; that exception, like any
                    // other here, is swallowed, so the call then does nothing.
                    inputMethodManager.hideSoftInputFromWindow(activity
                            .getCurrentFocus().getWindowToken(), 0);
                } catch (Exception e) {
                }
            }
        }
    }

    public void openMarket(Context context) {
        // If no app handles the market URI, startActivity throws and the exception is only
        // printed.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        // NEW_TASK lets this start work from a non-activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /** 这里缺少对android低版本的兼容. */
    @SuppressWarnings("deprecation")
    public static void copyText(Context context, String text) {
        // Each call replaces the current primary clip.
        ClipboardManager clipboardManager = (ClipboardManager) context
                .getSystemService(Context.CLIPBOARD_SERVICE);

        clipboardManager.setPrimaryClip(ClipData.newPlainText("", text));
    }
}
