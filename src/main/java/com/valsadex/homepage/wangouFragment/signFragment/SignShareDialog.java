/*
 * Share dialog for the sign-in lottery. It places the dialog_sign_share layout in
 * BaseShareDialog's content area, and each time share content is set it turns that custom layout
 * on and shows the content text in tv_content.
 */
package com.valsadex.homepage.wangouFragment.signFragment;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.valsadex.R;
import com.valsadex.utils.BaseShareDialog;

public class SignShareDialog extends BaseShareDialog {

    private final TextView shareTipView;

    public SignShareDialog(final Context context) {
        super(context);
        //添加自定义布局
        View layout = View.inflate(context, R.layout.dialog_sign_share, null);
        setContentLayout(layout);
        shareTipView = (TextView) rootView.findViewById(R.id.tv_shareTip);
    }

    @Override
    public void setShareContent(String title, String content, String imageUrl, String url) {
        super.setShareContent(title, content, imageUrl, url);

        // The custom layout is enabled here, once content exists, not in the constructor.
        setCustomLayoutEnabled(true);

        TextView tv_content = (TextView) rootView.findViewById(R.id.tv_content);
        tv_content.setText(content);
    }

}
