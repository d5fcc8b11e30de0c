// Stand-in for zhy's AutoLayout AutoUtils (not served by any registry): sizes are not scaled, so autoSize does nothing.
package com.zhy.autolayout.c;

import android.view.View;

public class b {

    /** autoSize */
    public static void a(View view) {
    }
}
