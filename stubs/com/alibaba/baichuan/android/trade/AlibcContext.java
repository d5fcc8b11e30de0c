// Stand-in for the Alibaba Baichuan trade SDK (not served by any registry): its debug switch.
package com.alibaba.baichuan.android.trade;

public class AlibcContext {
    public static boolean isDebugMode;
}
