/*
 * Holds one coupon as Gson fills it from the server's JSON, with every value kept as text, and
 * parses a JSON array into a list of coupons.
 */
package com.valsadex.homepage.goodsDetail.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * A shop coupon of a goods: the discount, the order amount it starts at and its link.
 */
public class CouponBean {
    private String discount;
    private String startfee;
    private String coupon_url;

    /**
     * Null when json is empty or not an array of coupons.
     */
    public static List<CouponBean> arrayCouponBeanFromData(String json) {
        try {
            // Any parse error is printed and turned into null, so callers must check for null as
            // well as for an empty list.
            return new Gson().fromJson(json, new TypeToken<List<CouponBean>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public String getDiscount() {
        return discount;
    }

    public String getStartfee() {
        return startfee;
    }

    public String getCoupon_url() {
        return coupon_url;
    }
}
