/*
 * One bill row built from a string map by fromMap. MyCountFragment's list reads the money, type
 * id, type name and create time. Day, month and time have setters but no getters.
 */
package com.valsadex.homepage.userCenter.myCount;

import com.zallenix.utils.NumberUtils;

import java.util.HashMap;

public class BillItem {
    private String money;
    /**
     * Seconds, not milliseconds; the list's formatDate multiplies by 1000 before building a Date.
     */
    private long createTime;
    /**
     * The list compares this as a string against exact values such as "3", "4" and "11", so the
     * server must send ids in that form to get an icon.
     */
    private String typeId;
    private String typeName;
    private String day;
    private String month;
    private String time;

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

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * A missing key leaves its field null. create_time is parsed by NumberUtils.parseLong, and the
     * list reads the result as seconds. The list switches on typeId, so each row needs a type_id.
     */
    public static BillItem fromMap(HashMap<String, String> billMap) {
        BillItem bill = new BillItem();
        bill.setCreateTime(NumberUtils.parseLong(billMap.get("create_time")));
        bill.setTypeName(billMap.get("type_name"));
        bill.setMoney(billMap.get("money"));
        bill.setMonth(billMap.get("month"));
        bill.setDay(billMap.get("day"));
        bill.setTime(billMap.get("time"));
        bill.setTypeId(billMap.get("type_id"));
        return bill;
    }
}
