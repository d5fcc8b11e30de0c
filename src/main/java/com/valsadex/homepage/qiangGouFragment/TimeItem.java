/*
 * Three public, mutable string fields, set once by the constructor; even the timestamp is kept as
 * text.
 */
package com.valsadex.homepage.qiangGouFragment;

/**
 * Plain holder for one sale time slot: its time text, its description and its timestamp.
 */
public class TimeItem {
    public String timeStr;
    public String timeDesc;
    public String time;

    public TimeItem(String timeStr, String timeDesc, String time) {
        this.timeStr = timeStr;
        this.timeDesc = timeDesc;
        this.time = time;
    }
}
