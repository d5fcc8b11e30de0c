// Stand-in for the Alibaba Baichuan trade SDK (not served by any registry): the Taoke (affiliate) ids of a trade.
package com.alibaba.baichuan.android.trade.model;

public class AlibcTaokeParams {

    public String pid;
    public String subPid;
    public String adzoneid;

    public AlibcTaokeParams(String pid, String subPid, String adzoneid) {
        this.pid = pid;
        this.subPid = subPid;
        this.adzoneid = adzoneid;
    }
}
