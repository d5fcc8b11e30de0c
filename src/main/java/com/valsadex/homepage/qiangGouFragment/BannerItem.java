package com.valsadex.homepage.qiangGouFragment;

/**
 * Plain holder for one banner: its image address, link target and caption.
 */
public class BannerItem {
    public String image;
    public String url;
    public String title;

    public BannerItem(String image, String url, String title) {
        this.image = image;
        this.url = url;
        this.title = title;
    }
}
