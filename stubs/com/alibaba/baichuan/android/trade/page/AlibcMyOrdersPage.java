// Stand-in for the Alibaba Baichuan trade SDK (not served by any registry): the Taobao "my orders" page, opened on one tab.
package com.alibaba.baichuan.android.trade.page;

public class AlibcMyOrdersPage extends AlibcBasePage {

    private static final String[] TABS = {"all", "waitPay", "waitSend", "waitConfirm", "waitRate"};
    private final int status;

    public AlibcMyOrdersPage(int status, boolean allOrder) {
        // allOrder is ignored here; in the SDK it lists orders beyond this app's.
        this.status = status;
    }

    @Override
    public String getUrl() {
        return "http://h5.m.taobao.com/mlapp/olist.html?tabCode=" + TABS[status];
    }
}
