/*
 * Goods list page for one category, built on BaseGoodsListFragment. newInstance stores the
 * category id in the arguments, which loadData sends as a request parameter, and keeps the
 * DataCallback that receives the category list. onPreLoad puts a banner pager into the list
 * header. parseList reports each response's classifies to the callback, fills or hides that banner
 * on the first page, and leaves the goods parsing to the base class.
 */
package com.valsadex.homepage.qiangGouFragment.classProduct;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.zallenix.utils.DensityUtils;
import com.zallenix.utils.JsonUtils;
import com.zallenix.widget.MySimpleDraweeView;
import com.zallenix.widget.bannerviewpager.BannerViewPager;
import com.valsadex.homepage.baseGoodsListFragment.BaseGoodsListFragment;
import com.valsadex.homepage.baseGoodsListFragment.GoodsListBean;
import com.valsadex.utils.GoodsNavigator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 二级子项列表
 */
public class ClassProductSonFragment extends BaseGoodsListFragment
        implements BannerViewPager.BannerViewPagerListener<GoodsListBean.BannerItem> {
    /**
     * Parent that receives each response's category list; when null, neither the list nor the
     * banner is processed.
     */
    private DataCallback listener;
    private String classifyId;
    private BannerViewPager banner;

    /**
     * Index set by the parent through setPosition and passed back in onResult; stays 0 if never
     * set.
     */
    private int position;

    public static ClassProductSonFragment newInstance(String classifyId, DataCallback listener) {
        ClassProductSonFragment fragment = new ClassProductSonFragment();
        fragment.listener = listener;
        Bundle args = new Bundle();
        args.putString("classify_id", classifyId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String getPageName() {
        return "分类";
    }

    @Override
    protected void loadData() {
        // Reads the id from the arguments rather than the classifyId field, so setClassifyId
        // changes what the next request asks for.
        getListView().setParams("classify_id", getArguments().getString("classify_id"));
        getListView().requestData("http://shop.example/v2/home/classfyProduct");
    }

    @Override
    protected void onPreLoad() {
        // The banner is wrapped in a FrameLayout and added as the list header before any data
        // arrives, so it exists when parseList sets or hides it.
        FrameLayout frameLayout = new FrameLayout(myActivity);
        banner = new BannerViewPager<>(myActivity);
        banner.setBannerViewPagerListener(this);
        banner.setViewPagerHeight(DensityUtils.dpToPx(myActivity, 88.0F));

        frameLayout.addView(banner);
        getListView().addHeaderView(frameLayout, null, true);
    }

    @Override
    protected List<GoodsListBean> parseList(String json) throws Exception {
        // 获取数据
        if (listener != null) {
            List<String> classifies = JsonUtils.getStringList(json, "classifies", null);
            listener.onResult(classifies, position);
            int page = getListView().getPage();
            // Banner data is read only for page 1; later pages leave the banner as it was.
            if (page == 1) {
                try {
                    // This local array shadows the banner field, which is why the view is reached
                    // through this.banner below.
                    JSONArray banner = JsonUtils.getJSONArray(json, "banner", null); // JSON数组
                    if(banner != null) {
                        List<GoodsListBean.BannerItem> items = new ArrayList<>();
                        for (int j = 0; j < banner.length(); j++) {
                            String image = JsonUtils.getString(banner.get(j).toString(), "img", "");
                            String url = JsonUtils.getString(banner.get(j).toString(), "url", "");
                            String title = JsonUtils.getString(banner.get(j).toString(), "title", "");
                            items.add(new GoodsListBean.BannerItem(image, url, title));
                        }
                        // An empty banner array and a missing one both end with the header banner
                        // hidden.
                        if (items.size() == 0) { // 说明没有Banner数据
                            this.banner.setVisibility(View.GONE);
                        } else {
                            this.banner.setData(items);
                            this.banner.setVisibility(View.VISIBLE);
                        }
                    } else {
                        this.banner.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                }

            }
        }
        // Goods items are parsed by the base class whether or not a listener is set.
        return super.parseList(json);
    }

    @Override
    public void loadBannerImage(MySimpleDraweeView view, int position, GoodsListBean.BannerItem bannerItem) {
        view.loadUrl(bannerItem.getImg());
    }

    @Override
    public void onItemClick(View view, int position, GoodsListBean.BannerItem bannerItem) {
        GoodsNavigator.openBanner(myActivity, bannerItem.getTitle(), bannerItem.getUrl());
    }

    public void setClassifyId(String classifyId) {
        this.classifyId = classifyId;
        // Also written into the arguments, since loadData and the parent's onClassSelected read
        // the id from there.
        getArguments().putString("classify_id", classifyId);
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
