/*
 * Inflates the share layout and wraps it in a title-less dialog once, in the constructor. Every
 * setter funnels into setShareContent, which stores one ShareBean; a target tap dismisses the
 * dialog and builds an Umeng ShareAction from that bean for the chosen platform, with the listener
 * as callback. The host activity must forward its onActivityResult here for results from a
 * platform's own screen to reach Umeng.
 */
package com.valsadex.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.valsadex.R;

/**
 * Share sheet: tapping a target hands the title, text, link and image to the Umeng share, which
 * reports the result to the share listener. A subclass may put its own layout above the targets.
 */
public class BaseShareDialog implements View.OnClickListener {

    protected View rootView;
    private final Activity activity;
    private final Dialog dialog;
    private final ViewGroup customLayout;
    private UMShareListener shareListener;
    private ShareBean shareBean;

    public BaseShareDialog(Context context) {
        // The context must be an Activity or this cast throws; ShareAction and UMShareAPI are
        // given this activity.
        activity = (Activity) context;
        rootView = View.inflate(context, R.layout.dialog_share, null);
        customLayout = (ViewGroup) rootView.findViewById(R.id.layout_custom);
        // tv_cancel is wired as well but has no case in onClick, so a tap on it only dismisses.
        int[] ids = {R.id.share_wechat, R.id.share_circle, R.id.share_qq, R.id.share_qzone, R.id.share_sina, R.id.tv_cancel};
        for (int id : ids) {
            rootView.findViewById(id).setOnClickListener(this);
        }
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(rootView);
    }

    /**
     * Each call adds another child to the custom slot; nothing is ever removed.
     */
    public void setContentLayout(View layout) {
        customLayout.addView(layout);
    }

    public void setCustomLayoutEnabled(boolean enabled) {
        customLayout.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    /**
     * Every way of setting the content ends here; url is the link.
     */
    public void setShareContent(String title, String content, String imageUrl, String url) {
        shareBean = new ShareBean(title, content, url, imageUrl);
    }

    /**
     * Same as setShareContent with url and imageUrl given in the opposite order.
     */
    public void share(String title, String content, String url, String imageUrl) {
        setShareContent(title, content, imageUrl, url);
    }

    public void setShareBean(ShareBean shareBean) {
        // Copies the fields into a new bean rather than keeping the given one.
        setShareContent(shareBean.getTitle(), shareBean.getContent(), shareBean.getImageUrl(), shareBean.getUrl());
    }

    public void setShareListener(UMShareListener shareListener) {
        this.shareListener = shareListener;
    }

    public void show() {
        dialog.show();
    }

    /**
     * Hands the result of a target's own screen back to Umeng.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        UMShareAPI.get(activity).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // Dismissed for every tap, before the platform is chosen.
        dialog.dismiss();
        switch (v.getId()) {
            case R.id.share_wechat:
                shareTo(SHARE_MEDIA.WEIXIN);
                break;
            case R.id.share_circle:
                shareTo(SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
            case R.id.share_qq:
                shareTo(SHARE_MEDIA.QQ);
                break;
            case R.id.share_qzone:
                shareTo(SHARE_MEDIA.QZONE);
                break;
            case R.id.share_sina:
                shareTo(SHARE_MEDIA.SINA);
                break;
        }
    }

    /**
     * shareBean must be set before any target is tapped, since its fields are read here.
     */
    private void shareTo(SHARE_MEDIA platform) {
        ShareAction action = new ShareAction(activity).setPlatform(platform)
                .withTitle(shareBean.getTitle())
                .withText(shareBean.getContent())
                .withTargetUrl(shareBean.getUrl());
        // A null or empty image URL sends the share without media; otherwise the URL is attached
        // as a UMImage.
        if (!TextUtils.isEmpty(shareBean.getImageUrl())) {
            action.withMedia(new UMImage(activity, shareBean.getImageUrl()));
        }
        action.setCallback(shareListener).share();
    }
}
