/*
 * Shows a dialog window as tall as the screen, with a transparent background, for one red bag, and
 * reports a tap on its open button to a listener along with the list position it was bound to. The
 * owner calls bindData before each show, so one instance can be reused for different bags. The tap
 * handler reads the stored position, calls the listener if one is set, and then dismisses the
 * dialog.
 */
package com.valsadex.homepage.wangouFragment.qiangBag;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zallenix.utils.ScreenUtils;
import com.valsadex.R;
import com.valsadex.homepage.wangouFragment.signFragment.dialog.BaseDialog;

/**
 * 抢红包会话框
 */

public class GrabDialog extends BaseDialog {

    private final View dialogView;
    private int position;
    private OpenListener openListener;

    public void setOpenListener(OpenListener openListener) {
        this.openListener = openListener;
    }

    public GrabDialog(Context context) {

        Window window = createDialog(context).getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams attributes = window.getAttributes();
        // The height is taken from the screen size, and the background above is transparent, so
        // only the inflated layout is visible across the full screen height.
        attributes.height = ScreenUtils.getScreenHeight(context);
        attributes.alpha = 1f;
        window.setAttributes(attributes);
        dialogView = View.inflate(context, R.layout.dialog_red_grabs, null);
        dialogView.findViewById(R.id.img_open).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (openListener != null) {
                    openListener.onOpen(position);
                }
                dismiss();
            }
        });
        setContentView(dialogView);
    }

    public void bindData(String title, int position) {
        this.position = position;
        ((TextView) dialogView.findViewById(R.id.tv_name)).setText(title);
    }


    public interface OpenListener{
        void onOpen(int position);
    }

}
