/*
 * Carries the detail page's goods as Gson fills it from one JSON object, each field matched to the
 * key of the same name. objectFromData is the only way in from JSON, and the getters expose the
 * values unchanged. freish, the one numeric field, is written through its setter.
 */
package com.valsadex.homepage.goodsDetail.bean;

import com.google.gson.Gson;

/**
 * The goods of the detail page. Times are Unix seconds, prices and counts strings.
 */
public class ValsaDexBean {
    /**
     * Field names are the JSON keys; renaming a field breaks its parsing.
     */
    private String goods_id;
    private String goods_type;
    private String goods_img;
    private String title;
    private String tb_title;
    private String share_copy_content;
    private String price;
    private String hand_price;
    private String market_price;
    private String sub_price;
    private String coupon_amount;
    private String rebate_price;
    private String new_sales;
    private String stock;
    private String have_share;
    /**
     * Compare these after parsing them to long; as strings, "999" sorts after "1000".
     */
    private String start_time;
    private String end_time;
    private String is_new;
    private String old_user;
    private String location;
    private String activity_detail_url;
    private String open_iid;
    private String num_iid;
    /**
     * The only non-string field; Gson can fill it from a number in the JSON, and setFreish can
     * overwrite it later.
     */
    private float freish;

    /**
     * Null when json is empty or not a goods object.
     */
    public static ValsaDexBean objectFromData(String json) {
        try {
            // Keys absent from the JSON leave their fields null, so every getter may return null.
            return new Gson().fromJson(json, ValsaDexBean.class);
        } catch (Exception e) {
            // Malformed JSON is printed and reported as null, the same result as empty input.
            e.printStackTrace();
            return null;
        }
    }

    public String getGoods_id() {
        return goods_id;
    }

    public String getGoods_type() {
        return goods_type;
    }

    public String getGoods_img() {
        return goods_img;
    }

    public String getTitle() {
        return title;
    }

    public String getTb_title() {
        return tb_title;
    }

    public String getShare_copy_content() {
        return share_copy_content;
    }

    public String getPrice() {
        return price;
    }

    public String getHand_price() {
        return hand_price;
    }

    public String getMarket_price() {
        return market_price;
    }

    public String getSub_price() {
        return sub_price;
    }

    public String getCoupon_amount() {
        return coupon_amount;
    }

    public String getRebate_price() {
        return rebate_price;
    }

    public String getNew_sales() {
        return new_sales;
    }

    public String getStock() {
        return stock;
    }

    public String getHave_share() {
        return have_share;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public String getIs_new() {
        return is_new;
    }

    public String getOld_user() {
        return old_user;
    }

    public String getLocation() {
        return location;
    }

    public String getActivity_detail_url() {
        return activity_detail_url;
    }

    public String getOpen_iid() {
        return open_iid;
    }

    public String getNum_iid() {
        return num_iid;
    }

    /**
     * The express fee.
     */
    public void setFreish(float freish) {
        this.freish = freish;
    }
}
