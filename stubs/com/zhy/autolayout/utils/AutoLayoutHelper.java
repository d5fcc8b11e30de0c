// Stand-in for zhy's AutoLayout (not served by any registry): sizes are not scaled, so adjusting children does nothing.
package com.zhy.autolayout.utils;

import android.view.ViewGroup;

public class AutoLayoutHelper {

    public AutoLayoutHelper(ViewGroup host) {
    }

    /**
     * Does nothing here; zhy's helper rescales each child from its layout params.
     */
    public void adjustChildren() {
    }
}
