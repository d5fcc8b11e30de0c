/*
 * Holds one product record, filled either by Gson from JSON whose keys match the @SerializedName
 * values or by convertBean from a string-keyed map read with those same keys. Nearly every value,
 * prices and scores included, is kept as text; only stock, rebateRate and isOldUser become
 * numbers, through NumberUtils.parseInt and the private parseDouble. The image address goes
 * through clipImage on the map path only, so a Gson-built bean keeps product_img as received.
 * equals and hashCode look at a few sale figures rather than the ids, which decides how beans
 * behave in hash-based collections.
 */
package com.valsadex.homepage.qiangGouFragment;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zallenix.utils.NumberUtils;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Serializable lets a whole bean be written with Java serialization; every field is a String, int
 * or double, so no field type blocks that.
 */
public class GoodsBean implements Serializable {
    @Expose
    @SerializedName("goods_id")
    private String goodsId;//商品id
    /**
     * 那个产品的id
     */
    @Expose
    @SerializedName("product_id")
    private String productId;


    @Expose
    @SerializedName("open_iid")
    private String openIid;

    @Expose
    @SerializedName("goods_name")
    private String goodsName;//商品名称

    @Expose
    @SerializedName("nick")
    private String nick;//商品卖家
    @Expose
    @SerializedName("shop_name")
    private String shopName;//商品商店

    @Expose
    @SerializedName("shop_logo")
    private String shopLogo;

    @Expose
    @SerializedName("service_score")
    private String serviceScore;//服务评分

    /**
     * 商品描述评分
     */
    @Expose
    @SerializedName("item_score")
    private String itemScore;//商品描述评分

    /**
     * 物流速度
     */
    @Expose
    @SerializedName("delivery_score")
    private String deliveryScore;//物流速度

    /**
     * 商品落地
     */
    @Expose
    @SerializedName("location")
    private String location;//商品落地
    /**
     * Held as an int while the other counts stay strings; convertBean parses it with
     * NumberUtils.parseInt, and both equals and hashCode depend on it.
     */
    @Expose
    @SerializedName("stock")
    private int stock;//商品库存
    /**
     * 商品分类
     */
    @Expose
    @SerializedName("cat_id")
    private String catId;//商品分类
    @Expose
    @SerializedName("status")
    private String status;
    /**
     * status保存的时间
     */
    @Expose
    @SerializedName("status_savetime")
    private String statusSavetime;

    @Expose
    @SerializedName("rebate_module")
    private String rebateModule;//返佣方式
    /**
     * 商品属性
     */
    @Expose
    @SerializedName("item_type")
    private String itemType;//商品属性

    /**
     * Flags like this one and the is_* fields below are stored as the raw strings received;
     * nothing in this class interprets their values.
     */
    @Expose
    @SerializedName("is_best")
    private String isBest;//是否精品
    /**
     * 是否新品
     */

    @Expose
    @SerializedName("is_new")
    private String isNew;//是否新品
    /**
     * 是否热销
     */
    @Expose
    @SerializedName("is_hot")
    private String isHot;//是否热销

    /**
     * 是否数据完整
     */
    @Expose
    @SerializedName("is_format")
    private String isFormat;//是否数据完整

    @Expose
    @SerializedName("is_gai")
    private String isGai;

    @Expose
    @SerializedName("is_stock")
    private String isStock;

    @Expose
    @SerializedName("is_delivery")
    private String isDelivery;//是否快递
    @Expose
    @SerializedName("have_share")
    private String haveShare;//是否分享过

    @Expose
    private String listorder;

    /**
     * 推广标记
     */
    @Expose
    @SerializedName("corner_mark")
    private String cornerMark;

    /**
     * 商品推广标签
     */
    @Expose
    private String tags;
    /**
     * 商品简介
     */
    @Expose
    @SerializedName("goods_brief")
    private String goodsBrief;

    @Expose
    @SerializedName("detail_url")
    private String detailUrl;

    /**
     * 商品图
     */
    @Expose
    @SerializedName("product_img")
    private String productImg;
    /**
     * 商品添加时间
     */
    @Expose
    @SerializedName("add_time")
    private String addTime;
    /**
     * 原价
     */
    @Expose
    @SerializedName("p_price")
    private String pPrice;
    /**
     * 返佣率
     */
    @Expose
    @SerializedName("rebate_rate")
    private double rebateRate;
    /**
     * 返佣金额
     */
    @Expose
    @SerializedName("rebate_price")
    private String rebatePrice;
    /**
     * 促销价
     */
    @Expose
    @SerializedName("promo_price")
    private String promoPrice;
    /**
     * 购买上限
     */
    @Expose
    @SerializedName("limit_num")
    private String limitNum;
    /**
     * 促销开始时间
     */
    @Expose
    @SerializedName("start_time")
    private String startTime;


    /**
     * 促销结束时间
     */
    @Expose
    @SerializedName("end_time")
    private String endTime;

    /**
     * 运费
     */
    @Expose
    @SerializedName("post_fee")
    private String postFee;
    /**
     * 新成交
     */
    @Expose
    @SerializedName("new_sales")
    private String newSales;
    @Expose
    private String freeshipping;
    /**
     * 访问数
     */
    @Expose
    private String view;
    /**
     * 优惠券
     */
    private String coupon;
    @Expose
    @SerializedName("admin_id")
    private String adminId;
    /**
     * 备注
     */
    @Expose
    private String note;

    /**
     * 分享的文案
     */
    private String shareCopyContent;

    /**
     * Neither exposed to Gson nor filled by convertBean; only setType changes it, so it stays null
     * until a caller assigns it.
     */
    private String type;

    /**
     * Starts at -1 and carries no Gson annotation; within this class only convertBean, via the
     * old_user key, and setIsOldUser change it.
     */
    private int isOldUser = -1;

    public int getIsOldUser() {
        return isOldUser;
    }

    public void setIsOldUser(int isOldUser) {
        this.isOldUser = isOldUser;
    }

    public String getShareCopyContent() {
        return shareCopyContent;
    }

    public void setShareCopyContent(String shareCopyContent) {
        this.shareCopyContent = shareCopyContent;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getOpenIid() {
        return openIid;
    }

    public void setOpenIid(String openIid) {
        this.openIid = openIid;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getShopLogo() {
        return shopLogo;
    }

    public void setShopLogo(String shopLogo) {
        this.shopLogo = shopLogo;
    }

    public String getServiceScore() {
        return serviceScore;
    }

    public void setServiceScore(String serviceScore) {
        this.serviceScore = serviceScore;
    }

    public String getItemScore() {
        return itemScore;
    }

    public void setItemScore(String itemScore) {
        this.itemScore = itemScore;
    }

    public String getDeliveryScore() {
        return deliveryScore;
    }

    public void setDeliveryScore(String deliveryScore) {
        this.deliveryScore = deliveryScore;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public int getStock() {
        return stock;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    public String getCatId() {
        return catId;
    }

    public void setCatId(String catId) {
        this.catId = catId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatusSavetime() {
        return statusSavetime;
    }

    public void setStatusSavetime(String statusSavetime) {
        this.statusSavetime = statusSavetime;
    }

    public String getRebateModule() {
        return rebateModule;
    }

    public void setRebateModule(String rebateModule) {
        this.rebateModule = rebateModule;
    }

    public String getItemType() {
        return itemType;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public String getIsBest() {
        return isBest;
    }

    public void setIsBest(String isBest) {
        this.isBest = isBest;
    }

    public String getIsNew() {
        return isNew;
    }

    public void setIsNew(String isNew) {
        this.isNew = isNew;
    }

    public String getIsHot() {
        return isHot;
    }

    public void setIsHot(String isHot) {
        this.isHot = isHot;
    }

    public String getIsFormat() {
        return isFormat;
    }

    public void setIsFormat(String isFormat) {
        this.isFormat = isFormat;
    }

    public String getIsGai() {
        return isGai;
    }

    public void setIsGai(String isGai) {
        this.isGai = isGai;
    }

    public String getIsStock() {
        return isStock;
    }

    public void setIsStock(String isStock) {
        this.isStock = isStock;
    }

    public String getIsDelivery() {
        return isDelivery;
    }

    public void setIsDelivery(String isDelivery) {
        this.isDelivery = isDelivery;
    }

    public String getHaveShare() {
        return haveShare;
    }

    public void setHaveShare(String haveShare) {
        this.haveShare = haveShare;
    }

    public String getCornerMark() {
        return cornerMark;
    }

    public void setCornerMark(String cornerMark) {
        this.cornerMark = cornerMark;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getGoodsBrief() {
        return goodsBrief;
    }

    public void setGoodsBrief(String goodsBrief) {
        this.goodsBrief = goodsBrief;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }

    public String getProductImg() {
        return productImg;
    }

    public void setProductImg(String productImg) {
        this.productImg = productImg;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public String getPPrice() {
        return pPrice;
    }

    public void setPPrice(String pPrice) {
        this.pPrice = pPrice;
    }

    /**
     * Gives 0 when the map held no parseable rate, because parseDouble absorbs the failure instead
     * of throwing.
     */
    public double getRebateRate() {
        return rebateRate;
    }

    public void setRebateRate(double rebateRate) {
        this.rebateRate = rebateRate;
    }

    public String getRebatePrice() {
        return rebatePrice;
    }

    public void setRebatePrice(String rebatePrice) {
        this.rebatePrice = rebatePrice;
    }

    public String getPromoPrice() {
        return promoPrice;
    }

    public void setPromoPrice(String promoPrice) {
        this.promoPrice = promoPrice;
    }

    public String getLimitNum() {
        return limitNum;
    }

    public void setLimitNum(String limitNum) {
        this.limitNum = limitNum;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getPostFee() {
        return postFee;
    }

    public void setPostFee(String postFee) {
        this.postFee = postFee;
    }

    public String getNewSales() {
        return newSales;
    }

    public void setNewSales(String newSales) {
        this.newSales = newSales;
    }

    public String getFreeshipping() {
        return freeshipping;
    }

    public void setFreeshipping(String freeshipping) {
        this.freeshipping = freeshipping;
    }

    public String getView() {
        return view;
    }

    public void setView(String view) {
        this.view = view;
    }

    public String getAdminId() {
        return adminId;
    }

    public void setAdminId(String adminId) {
        this.adminId = adminId;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getListorder() {
        return listorder;
    }

    public void setListorder(String listorder) {
        this.listorder = listorder;
    }

    public static GoodsBean convertBean(HashMap<String, String> map) {
        GoodsBean bean = new GoodsBean();
        bean.setGoodsId(map.get("goods_id"));
        bean.setProductId(map.get("product_id"));
        bean.setOpenIid(map.get("open_iid"));
        bean.setGoodsName(map
                .get("goods_name"));
        bean.setNick(map
                .get("nick"));
        bean.setShopName(map
                .get("shop_name"));
        bean.setShopLogo(map
                .get("shop_logo"));
        bean.setServiceScore(map
                .get("service_score"));
        bean.setItemScore(map
                .get("item_score"));
        bean.setDeliveryScore(map
                .get("delivery_score"));
        // NumberUtils.parseInt decides what a missing or non-numeric stock becomes, and that value
        // then feeds equals and hashCode.
        bean.setStock(NumberUtils.parseInt(map
                .get("stock")));
        bean.setCatId(map
                .get("cat_id"));
        bean.setLocation(map
                .get("location"));
        bean.setStatus(map
                .get("status"));
        bean.setStatusSavetime(map
                .get("status_savetime"));
        bean.setRebateModule(map
                .get("rebate_module"));
        bean.setItemType(map
                .get("item_type"));
        bean.setIsBest(map
                .get("is_best"));
        bean.setIsNew(map
                .get("is_new"));
        bean.setIsHot(map
                .get("is_hot"));
        bean.setIsFormat(map
                .get("is_format"));
        bean.setIsGai(map
                .get("is_gai"));
        bean.setIsStock(map
                .get("is_stock"));
        bean.setIsDelivery(map
                .get("is_delivery"));
        bean.setHaveShare(map
                .get("have_share"));
        bean.setTags(map
                .get("tags"));
        bean.setGoodsBrief(map
                .get("goods_brief"));
        bean.setDetailUrl(map
                .get("detail_url"));
        // Only this path rewrites the image address; clipImage decides which values get the size
        // suffix.
        bean.setProductImg(clipImage(map
                .get("product_img")));
        bean.setAddTime(map
                .get("add_time"));
        bean.setPPrice(map
                .get("p_price"));
        // parseDouble is an instance method called on the bean under construction, but it reads no
        // bean state: "0.05" gives 0.05, while null or "abc" give 0.
        bean.setRebateRate(bean.parseDouble(map
                .get("rebate_rate")));
        bean.setRebatePrice(map
                .get("rebate_price"));
        bean.setPromoPrice(map
                .get("promo_price"));
        bean.setLimitNum(map
                .get("limit_num"));
        bean.setStartTime(map
                .get("start_time"));
        bean.setEndTime(map
                .get("end_time"));
        bean.setPostFee(map
                .get("post_fee"));
        bean.setNewSales(map
                .get("new_sales"));
        bean.setFreeshipping(map
                .get("freeshipping"));
        bean.setView(map
                .get("view"));
        // coupon has no @Expose, yet the map path still fills it from the coupon key.
        bean.setCoupon(map
                .get("coupon"));
        bean.setAdminId(map
                .get("admin_id"));
        bean.setNote(map
                .get("note"));
        bean.setListorder(map
                .get("listorder"));
        bean.setCornerMark(map
                .get("corner_mark"));
        bean.setShareCopyContent(map
                .get("share_copy_content"));
        // The map key is old_user rather than the field name, and the parsed result replaces the
        // -1 set at construction.
        bean.setIsOldUser(NumberUtils.parseInt(map
                .get("old_user")));
        return bean;
    }

    /**
     * Public and static so callers can apply the same rule to any address. indexOf finds the first
     * jpg, so the test asks whether that match starts no earlier than six characters before the
     * end: "img/a.jpg" (length 9) has it at 6, and 6 >= 3 gives "img/a.jpg_200x200.jpg";
     * "img/a.png" yields -1, below 3, and comes back unchanged, as does any address containing
     * kagou.
     */
    public static String clipImage(String productImg) {
        // 为空，或非kagou图片且"jpg"出现在末尾6个字符以内时，追加"_200x200.jpg"后缀
        if (!TextUtils.isEmpty(productImg) && productImg.contains("kagou"))
            Log.e("", "");
        // The six-character window tolerates a short tail after jpg: "ab/c.jpg?v" (length 10) has
        // jpg at 5, and 5 >= 4 adds the suffix, while "ab/c.jpg?v=12" (length 13) has jpg at 5 < 7
        // and is left alone.
        if (TextUtils.isEmpty(productImg) || (productImg.indexOf("jpg") >= productImg.length() - 6 && !productImg.contains("kagou"))) {
            return productImg + "_200x200.jpg";
        }
        return productImg;
    }

    public void setCoupon(String coupon) {
        this.coupon = coupon;
    }

    public String getCoupon() {
        return coupon;
    }

    /**
     * Double.valueOf throws NullPointerException for null and NumberFormatException for
     * non-numeric text; catching Exception covers both, so convertBean never fails on the rate.
     * Surrounding whitespace is trimmed by Double.valueOf, so " 0.05 " still parses to 0.05.
     */
    private double parseDouble(String num) {
        double result = 0;
        try {
            result = Double.valueOf(num);
        } catch (Exception e) {
            // 解析失败时返回0
        }
        return result;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    /**
     * Two beans count as equal when stock, rebate rate and new-sales text all match, whatever
     * their ids, names or prices, so a HashSet or HashMap holds at most one of several such
     * products.
     */
    @Override
    public boolean equals(Object obj) {
        // instanceof is already false for null, so the explicit null test only spells that case
        // out; an instance of a subclass passes this check.
        if (obj == null || !(obj instanceof GoodsBean)) {
            return false;
        }
        // The same reference returns true before any field is read.
        if (this == obj) {
            return true;
        }
        GoodsBean newBean = (GoodsBean) obj;
        // TextUtils.equals treats two null new-sales values as equal, so two beans built from maps
        // without new_sales match once their stock and rate agree.
        if(newBean.getStock()==getStock()&&newBean.getRebateRate()==getRebateRate()&&TextUtils.equals(newBean.getNewSales(),getNewSales())){
            return true;
        }
        return false;

    }

    /**
     * Built from stock and new sales, two of the fields equals compares, so equal beans hash alike.
     */
    @Override
    public int hashCode() {
        // For stock 10 and a null newSales this gives 31 * 10 + 0 = 310; leaving rebateRate out
        // only lets more unequal beans share a hash and never separates equal ones.
        return 31 * getStock() + (getNewSales() == null ? 0 : getNewSales().hashCode());
    }
}
