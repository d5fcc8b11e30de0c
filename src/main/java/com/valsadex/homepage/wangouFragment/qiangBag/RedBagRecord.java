package com.valsadex.homepage.wangouFragment.qiangBag;

import com.zallenix.utils.NumberUtils;

import java.util.HashMap;

/**
 * 红包记录
 */

public class RedBagRecord {
    private String id;//该条抢记录id
    private String redId;
    private String uid;//用户UID
    private String money;//红包金额
    /**
     * Stored as a long, which is passed straight to DateUtils.format for display.
     */
    private long createTime;//创建时间

    public void setId(String id) {
        this.id = id;
    }

    public void setRedId(String redId) {
        this.redId = redId;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    /**
     * String fields are copied as they are, and missing keys leave them null. create_time is
     * converted to a long by NumberUtils.parseLong.
     */
    public static RedBagRecord fromMap(HashMap<String, String> map) {
        RedBagRecord record = new RedBagRecord();
        record.setId(map.get("id"));
        record.setRedId(map.get("red_id"));
        record.setUid(map.get("uid"));
        record.setMoney(map.get("money"));
        record.setCreateTime(NumberUtils.parseLong(map.get("create_time")));
        return record;
    }

}
