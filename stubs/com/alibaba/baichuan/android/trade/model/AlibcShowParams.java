// Stand-in for the Alibaba Baichuan trade SDK (not served by any registry): how a trade page is shown.
package com.alibaba.baichuan.android.trade.model;

public class AlibcShowParams {

    private OpenType openType = OpenType.Auto;
    private boolean needClose;

    public AlibcShowParams() {
    }

    public AlibcShowParams(OpenType openType, boolean needClose) {
        this.openType = openType;
        this.needClose = needClose;
    }

    public void setOpenType(OpenType openType) {
        this.openType = openType;
    }
}
