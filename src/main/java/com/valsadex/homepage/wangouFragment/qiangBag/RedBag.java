/*
 * Holds one red bag from the list response. fromMap builds it from a string-to-string map of one
 * list entry.
 */
package com.valsadex.homepage.wangouFragment.qiangBag;

import com.zallenix.utils.JsonUtils;
import com.zallenix.utils.NumberUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 红包
 */

public class RedBag {
    private String id;//红包id
    private String title;//红包标题
    private String publishTime;//红包发布时间
    private String giveNumbers;
    private int over;//0，还可抢；1，已抢完
    private int grabbed;//0，没有抢过；1，抢过了
    /**
     * Uids of the users who took this bag, in response order. The list item adds one row per
     * entry.
     */
    private String[] records;

    public String[] getRecords() {
        return records;
    }

    public void setRecords(String[] records) {
        this.records = records;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int isGrabbed() {
        return grabbed;
    }

    public void setGrabbed(int grabbed) {
        this.grabbed = grabbed;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public void setGiveNumbers(String giveNumbers) {
        this.giveNumbers = giveNumbers;
    }

    public int isOver() {
        return over;
    }

    public void setOver(int over) {
        this.over = over;
    }

    /**
     * Copies the string fields as given and parses is_over and is_grabed to ints. The records
     * value is a string inside the map, so it is parsed again as a JSON array. Malformed text
     * makes the JSONArray constructor throw JSONException out of fromMap.
     */
    public static RedBag fromMap(HashMap<String, String> map) throws JSONException {
        RedBag redBag = new RedBag();
        redBag.setId(map.get("id"));
        redBag.setGiveNumbers(map.get("give_numbers"));
        redBag.setTitle(map.get("title"));
        redBag.setPublishTime(map.get("publish_time"));
        redBag.setOver(NumberUtils.parseInt(map.get("is_over")));
        redBag.setGrabbed(NumberUtils.parseInt(map.get("is_grabed")));
        JSONArray records = new JSONArray(map.get("records"));
        int length = records.length();
        String[] uids=new String[length];
        for (int i = 0; i < length; i++) {
            // Each element must be a JSON object, or the cast throws. Its uid is read with ""
            // passed as the default, so an entry without a uid still keeps its slot in the array.
            JSONObject jsonObject = (JSONObject) records.get(i);
            uids[i]=JsonUtils.getString(jsonObject,"uid","");
        }
        redBag.setRecords(uids);
        return redBag;
    }
}
