/*
 * Immutable holder of the four share fields; the constructor takes url before imageUrl.
 */
package com.valsadex.utils;

/**
 * What a share hands over: title, text, link and image.
 */
public class ShareBean {
    private String title;
    private String content;
    private String url;
    /**
     * May be null or empty, in which case the share goes out without an image.
     */
    private String imageUrl;

    public ShareBean(String title, String content, String url, String imageUrl) {
        this.title = title;
        this.content = content;
        this.url = url;
        this.imageUrl = imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
