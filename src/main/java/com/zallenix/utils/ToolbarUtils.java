/*
 * Makes top bars clear the status bar from KitKat on: the height comes from the framework
 * dimension and is added to the top padding, and also to a fixed toolbar height so the content
 * keeps its size. Below KitKat nothing changes.
 */
package com.zallenix.utils;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;

/**
 * 沉浸式状态栏：API 19起应用画在半透明状态栏下面，顶部的栏要让出状态栏的高度
 */
public class ToolbarUtils {

    public static boolean isTranslucentSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // An identifier of 0 means no such dimension exists, so the height counts as 0.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * 顶部内边距加上状态栏高度
     */
    public static void adjustForStatusBar(View view) {
        if (!isTranslucentSupported()) {
            return;
        }
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + getStatusBarHeight(view.getContext()),
                view.getPaddingRight(), view.getPaddingBottom());
    }

    /**
     * Toolbar加高状态栏的高度（固定高度时）并让出顶部
     */
    public static void setupToolbar(Toolbar toolbar) {
        if (!isTranslucentSupported()) {
            return;
        }
        ViewGroup.LayoutParams params = toolbar.getLayoutParams();
        // WRAP_CONTENT and MATCH_PARENT are negative and 0 is skipped too, so only an explicit
        // pixel height is enlarged.
        if (params != null && params.height > 0) {
            params.height += getStatusBarHeight(toolbar.getContext());
            toolbar.setLayoutParams(params);
        }
        adjustForStatusBar(toolbar);
    }
}
