/*
 * Describes one goods entry as Gson fills it from the server's JSON, matching each field to the
 * key of the same name. It also turns a keyed array inside a JSON object into a list of such
 * entries. BannerItem is a separate fixed triple built by its constructor.
 */
package com.valsadex.homepage.baseGoodsListFragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * One goods row of a list. Every value is kept as the server's string.
 */
public class GoodsListBean {
    /**
     * Field names must stay equal to the JSON keys; renaming one leaves it null after parsing.
     */
    private String goods_id;
    private String goods_type;
    private String goods_type_name;
    private String goods_name;
    private String product_img;
    private String hand_price;
    private String price;
    private String sub_price;
    private String market_price;
    private String coupon_amount;
    private String rebate_price;
    private String stock;
    private String new_sales;
    private String start_time;
    private String is_new;
    private String type;
    private String item_type;

    /**
     * The array under key in the object json; empty when it is missing or unreadable.
     */
    public static ArrayList<GoodsListBean> arrayGoodsListBeanFromData(String json, String key) {
        try {
            // The object is parsed first, then the text under key is parsed again by Gson into the
            // list. For {"sales":[{"goods_id":"7"}]} with key "sales" the result is one bean whose
            // goods_id is "7".
            JSONObject jsonObject = new JSONObject(json);
            ArrayList<GoodsListBean> list = new Gson().fromJson(jsonObject.getString(key),
                    new TypeToken<ArrayList<GoodsListBean>>() {
                    }.getType());
            // A key holding JSON null gives the text "null", which Gson turns into null; that case
            // and any parse error fall through to the empty list.
            if (list != null) {
                return list;
            }
        } catch (Exception e) {
            // Errors are only printed, so callers cannot tell a failure from a list with no goods.
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    public String getGoods_id() {
        return goods_id;
    }

    public String getGoods_type() {
        return goods_type;
    }

    public String getGoods_type_name() {
        return goods_type_name;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public String getProduct_img() {
        return product_img;
    }

    public String getHand_price() {
        return hand_price;
    }

    public String getPrice() {
        return price;
    }

    public String getSub_price() {
        return sub_price;
    }

    public String getMarket_price() {
        return market_price;
    }

    public String getCoupon_amount() {
        return coupon_amount;
    }

    public String getRebate_price() {
        return rebate_price;
    }

    public String getStock() {
        return stock;
    }

    public String getNew_sales() {
        return new_sales;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getIs_new() {
        return is_new;
    }

    public String getType() {
        return type;
    }

    public String getItem_type() {
        return item_type;
    }

    /**
     * A banner of a list header: image, link and title.
     */
    public static class BannerItem {
        private String img;
        private String url;
        private String title;

        /**
         * All three values are fixed at construction; there are no setters.
         */
        public BannerItem(String img, String url, String title) {
            this.img = img;
            this.url = url;
            this.title = title;
        }

        public String getImg() {
            return img;
        }

        public String getUrl() {
            return url;
        }

        public String getTitle() {
            return title;
        }
    }
}
