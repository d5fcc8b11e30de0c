/*
 * Handles authentication errors and navigation back to the main screen. handleAuthError turns code
 * 20400 into a login prompt. Both buttons of that prompt clear the session, then open either the
 * login page or MainActivity. The three openMain methods all lead to openMainTabWithIntent, which
 * sets the target class, the tab extra and the launch flag.
 */
package com.valsadex.base;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;

import com.valsadex.MainActivity;
import com.valsadex.homepage.userCenter.LoginFragment;
import com.valsadex.utils.UserSession;

public class AuthNavigator {
    /**
     * Only code 20400 reacts here, and the message argument is not used. Any other code shows
     * nothing, so callers must display their own error.
     */
    public static void handleAuthError(Activity activity, int code, String message) {
        if (code == 20400) {
            showLoginDialog("登录信息失效，请重新登录！", activity);
        }
    }

    /**
     * 显示登录对话框
     *
     * @param msg
     */
    public static void showLoginDialog(String msg, final Activity activity) {

        AlertDialog dialog = new AlertDialog.Builder(activity).create();
        dialog.setTitle("提示");
        dialog.setMessage(msg);
        // Both buttons call UserSession.logout first, so the user ends up signed out whichever
        // button is pressed.
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "登录", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                UserSession.logout();
                UserSession.getInstance().startActivity(activity, LoginFragment.class);
            }
        });

        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "返回", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                UserSession.logout();
                AuthNavigator.openMain(activity);
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public static void openMain(Activity activity) {
        // Passes -1 as the currentTab extra when no particular tab is requested.
        openMainTab(activity, -1);
    }

    public static void openMainTab(Activity activity, int currentTab) {
        openMainTabWithIntent(null, activity, currentTab);
    }

    public static void openMainTabWithIntent(Intent intent, Activity activity, int currentTab) {
        // A caller may supply its own Intent to carry extra data. Its target class, currentTab
        // extra and flags are overwritten below.
        if (intent == null)
            intent = new Intent();
        intent.setClass(activity, MainActivity.class);
        intent.putExtra("currentTab", currentTab);
        // setFlags replaces any flags the supplied Intent had. FLAG_ACTIVITY_CLEAR_TOP closes
        // activities above an existing MainActivity in the task instead of stacking another copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivityForResult(intent, 288);
        // Zero for both animations switches off the transition.
        activity.overridePendingTransition(0, 0);
    }
}
