// Stand-in for the Alibaba Baichuan trade SDK (not served by any registry): a trade page, known by its URL.
package com.alibaba.baichuan.android.trade.page;

public abstract class AlibcBasePage {

    public abstract String getUrl();
}
