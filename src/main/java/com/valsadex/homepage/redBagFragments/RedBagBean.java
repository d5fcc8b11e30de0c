/*
 * Holds one red packet record and builds it from a string map of one JSON list entry, as
 * RedBagSonFragment.onDataLoaded does for each element of its data array. Only status is converted
 * from text; the other fields keep the raw strings, so a key missing from the map leaves that
 * field null.
 */
package com.valsadex.homepage.redBagFragments;

import com.zallenix.utils.NumberUtils;

import java.util.HashMap;

public class RedBagBean {
    private String id;
    private String source;
    private String sourceName;
    // 1已领取，其他为待开启
    private int status;
    private String money;
    private String date;
    private String timeStr;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setTimeStr(String timeStr) {
        this.timeStr = timeStr;
    }

    public static RedBagBean fromMap(HashMap<String, String> map) {
        RedBagBean bean = new RedBagBean();
        bean.setId(map.get("id"));
        bean.setDate(map.get("date"));
        bean.setMoney(map.get("money"));
        // The display name is read under the key sorce_name; if the server field does not match
        // this key exactly, getSourceName returns null.
        bean.setSourceName(map.get("sorce_name"));
        bean.setSource(map.get("source"));
        bean.setTimeStr(map.get("time_str"));
        // Status is parsed from the "status" string; the list row and the click handler treat only
        // the value 1 as opened.
        bean.setStatus(NumberUtils.parseInt(map.get("status")));
        return bean;
    }

}
