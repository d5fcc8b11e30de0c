/*
 * Keeps a back button, a share button and a title, found by id among the bar's inflated children,
 * and switches them between two looks. setInitStyle gives a transparent bar with default icons, no
 * button backgrounds and a hidden title. setChangeStyle gives a white bar with alternate icons on
 * selector backgrounds and a visible title. onFinishInflate applies the first look once the
 * children exist.
 */
package com.valsadex.homepage.goodsDetail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valsadex.R;
import com.zhy.autolayout.AutoFrameLayout;

public class DetailActionBar extends AutoFrameLayout {
    private ImageView imgBack;
    private ImageView imgShare;
    private TextView tvTitle;

    public DetailActionBar(Context context) {
        super(context);
    }

    public DetailActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetailActionBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The three fields stay null until this point, so neither style method may run before
        // inflation finishes. The back image is looked up under the id img_close.
        imgBack = (ImageView) findViewById(R.id.img_close);
        imgShare = (ImageView) findViewById(R.id.img_share);
        tvTitle = (TextView) findViewById(R.id.tv_title);

        setInitStyle();

    }

    public void setInitStyle() {

        setBackgroundColor(getResources().getColor(android.R.color.transparent));

        imgBack.setImageResource(R.drawable.back_defult);
        imgBack.setBackgroundDrawable(null);

        imgShare.setBackgroundDrawable(null);
        imgShare.setImageResource(R.drawable.share_defult);

        tvTitle.setVisibility(View.GONE);
    }


    public void setChangeStyle() {
        setBackgroundColor(getResources().getColor(android.R.color.white));

        imgBack.setImageResource(R.drawable.back_arrow);
        imgBack.setBackgroundResource(R.drawable.list_item_withnosp_selector);

        imgShare.setBackgroundResource(R.drawable.list_item_withnosp_selector);
        imgShare.setImageResource(R.drawable.detail_share);

        tvTitle.setVisibility(View.VISIBLE);
    }




}
