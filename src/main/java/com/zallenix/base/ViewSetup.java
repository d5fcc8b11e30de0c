package com.zallenix.base;

public  interface ViewSetup {
    void initViews();
    int getLayoutId();
}
