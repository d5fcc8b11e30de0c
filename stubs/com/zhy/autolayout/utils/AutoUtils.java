// Stand-in for zhy's AutoLayout AutoUtils (not served by any registry): sizes are not scaled, so autoSize does nothing.
package com.zhy.autolayout.utils;

import android.view.View;

public class AutoUtils {

    /**
     * Empty here; zhy's autoSize scales the view's sizes.
     */
    public static void autoSize(View view) {
    }
}
