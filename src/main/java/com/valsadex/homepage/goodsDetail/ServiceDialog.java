/*
 * Shows a one-button service dialog over the given activity, building it once and showing the same
 * instance on later calls.
 */
package com.valsadex.homepage.goodsDetail;

import android.app.Activity;
import android.support.v7.app.AlertDialog;

import com.valsadex.R;

/**
 * 联系客服对话框
 */
public class ServiceDialog {

    private Activity activity;
    private AlertDialog dialog;

    public ServiceDialog(Activity activity) {
        this.activity = activity;
    }

    public void showDialog() {
        // The dialog is built on the first call and reused after that.
        if (dialog == null) {
            // The OK button has no listener, so pressing it only closes the dialog.
            dialog = new AlertDialog.Builder(activity)
                    .setTitle(R.string.service_title)
                    .setMessage(R.string.service_message)
                    .setPositiveButton(R.string.service_ok, null)
                    .create();
        }
        dialog.show();
    }
}
