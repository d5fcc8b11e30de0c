/*
 * Holds one order of the list as text fields. The caller fills it through the setters, and
 * getPrice reads the paid amount. Several fields have only a setter, so their values are stored
 * here but not read back through this class.
 */
package com.valsadex.homepage.orderFragment;

/**
 * One order of the user's order list, every value as the server sends it (text).
 */
public class OrderItem {
    /**
     * id and orderId are separate fields with separate accessors.
     */
    private String id;
    private String goodsName;
    private String productImg;
    private String goodsType;
    /**
     * promoPrice, paidFee and rebateMoney are separate amounts; only paidFee feeds getPrice.
     */
    private String promoPrice;
    private String rebateMoney;
    private String paidFee;
    private String orderId;
    /**
     * status, orderStatus and orderStatusName are three independent texts; setting one does not
     * change the others.
     */
    private String status;
    private String orderStatus;
    /**
     * isRefund is text as received, so test it by string comparison rather than as a boolean.
     */
    private String isRefund;
    /**
     * Time fields stay as received; none is parsed or formatted here.
     */
    private String createTime;
    private String orderStatusName;
    private String goodsTypeName;
    private String goodsId;
    private String productId;
    private String openIid;
    private String uid;
    private String buyerId;
    private String phone;
    private String goodsNums;
    private String rebateModule;
    private String shipping;
    private String auctionInfos;
    private String statusTime;
    private String note;
    private String updateTime;

    /**
     * The price shown is the amount paid.
     */
    public String getPrice() {
        // Returns null until setPaidFee has been called; e.g. after setPaidFee("12.50") it returns
        // "12.50".
        return paidFee;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getProductImg() {
        return productImg;
    }

    public void setProductImg(String productImg) {
        this.productImg = productImg;
    }

    /**
     * goodsType has no getter here; the readable type text is goodsTypeName.
     */
    public void setGoodsType(String goodsType) {
        this.goodsType = goodsType;
    }

    public void setPromoPrice(String promoPrice) {
        this.promoPrice = promoPrice;
    }

    public String getRebateMoney() {
        return rebateMoney;
    }

    public void setRebateMoney(String rebateMoney) {
        this.rebateMoney = rebateMoney;
    }

    /**
     * Sets the value getPrice returns.
     */
    public void setPaidFee(String paidFee) {
        this.paidFee = paidFee;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getIsRefund() {
        return isRefund;
    }

    /**
     * Stored unchanged, e.g. "1" stays the string "1".
     */
    public void setIsRefund(String isRefund) {
        this.isRefund = isRefund;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getOrderStatusName() {
        return orderStatusName;
    }

    public void setOrderStatusName(String orderStatusName) {
        this.orderStatusName = orderStatusName;
    }

    public String getGoodsTypeName() {
        return goodsTypeName;
    }

    public void setGoodsTypeName(String goodsTypeName) {
        this.goodsTypeName = goodsTypeName;
    }

    public String getGoodsId() {
        return goodsId;
    }

    /**
     * goodsId, productId and openIid are separate fields; only goodsId can be read back.
     */
    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setOpenIid(String openIid) {
        this.openIid = openIid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setBuyerId(String buyerId) {
        this.buyerId = buyerId;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setGoodsNums(String goodsNums) {
        this.goodsNums = goodsNums;
    }

    public String getRebateModule() {
        return rebateModule;
    }

    /**
     * Stored as given; no value is checked or converted by this class.
     */
    public void setRebateModule(String rebateModule) {
        this.rebateModule = rebateModule;
    }

    public void setShipping(String shipping) {
        this.shipping = shipping;
    }

    /**
     * auctionInfos is a single string, whatever structure the server puts in it.
     */
    public void setAuctionInfos(String auctionInfos) {
        this.auctionInfos = auctionInfos;
    }

    public void setStatusTime(String statusTime) {
        this.statusTime = statusTime;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
