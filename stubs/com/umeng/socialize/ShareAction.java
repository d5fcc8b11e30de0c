// Stand-in for the Umeng share SDK (not served by any registry): share() prints what is shared and reports the share to the listener as done.
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareAction {

    private SHARE_MEDIA platform;
    private UMShareListener listener;
    private String title;
    private String text;
    private String targetUrl;
    private UMImage image;

    public ShareAction(Activity activity) {
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withTitle(String title) {
        this.title = title;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        this.image = image;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Reports success at once, never calling onError or onCancel; Umeng's share opens the platform
     * and reports after the user returns.
     */
    public void share() {
        System.out.println("[share] " + platform + ": " + title + " | " + text + " | " + targetUrl
                + (image != null ? " | " + image.getImageUrl() : ""));
        if (listener != null) {
            listener.onResult(platform);
        }
    }
}
