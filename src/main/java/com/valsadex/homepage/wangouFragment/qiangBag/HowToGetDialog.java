/*
 * Builds an AlertDialog around the qualification-help layout on the first show and reuses it on
 * every later show. Both close views share one click handler that dismisses it.
 */
package com.valsadex.homepage.wangouFragment.qiangBag;

import android.support.v7.app.AlertDialog;
import android.view.View;

import com.valsadex.R;

/**
 * 如何获取抢红包资格对话框
 */

public class HowToGetDialog implements View.OnClickListener {


    private QiangRedBagFragment fragment;

    public HowToGetDialog(QiangRedBagFragment fragment) {
        this.fragment = fragment;
    }

    private AlertDialog dialog;

    public void show() {
        // The dialog is built lazily from the fragment's activity, so the first show needs the
        // fragment to be attached. Later calls go straight to show.
        if (dialog == null) {
            dialog = new AlertDialog.Builder(fragment.getActivity())
                    .create();

            View view = View.inflate(fragment.getActivity(), R.layout.dialog_howtogetbag, null);
            view.findViewById(R.id.dialog_close).setOnClickListener(this);
            view.findViewById(R.id.tv_close).setOnClickListener(this);

            dialog.setView(view);
        }

        dialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_close:
            case R.id.dialog_close:
                dialog.dismiss();
                break;
        }
    }


}
