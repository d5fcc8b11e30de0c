/*
 * Share sheet with only the targets of BaseShareDialog and nothing added.
 */
package com.valsadex.utils;

import android.content.Context;

/**
 * The plain share sheet: the share targets without a layout of its own.
 */
public class ShareDialog extends BaseShareDialog {

    public ShareDialog(Context context) {
        super(context);
    }
}
