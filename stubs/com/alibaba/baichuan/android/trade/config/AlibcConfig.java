// Stand-in for the Alibaba Baichuan trade SDK (not served by any registry): keeps the ISV code.
package com.alibaba.baichuan.android.trade.config;

public class AlibcConfig {

    private static final AlibcConfig instance = new AlibcConfig();
    private String isvCode;

    public static AlibcConfig getInstance() {
        return instance;
    }

    public String getIsvCode() {
        return isvCode;
    }

    public void setIsvCode(String isvCode) {
        this.isvCode = isvCode;
    }
}
