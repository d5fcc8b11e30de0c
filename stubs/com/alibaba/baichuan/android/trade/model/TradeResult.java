// Stand-in for the Alibaba Baichuan trade SDK (not served by any registry): the result handed to a trade callback.
package com.alibaba.baichuan.android.trade.model;

public class TradeResult {
}
