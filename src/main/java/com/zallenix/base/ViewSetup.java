/*
 * Contract for screens that supply a layout id and can hide progress.
 */
package com.zallenix.base;

public  interface ViewSetup {
    void hideProgress();
    int getLayoutId();
}
