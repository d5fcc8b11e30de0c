// Stand-in for the Alibaba auth SDK (not served by any registry): no sign-in page returns a result, so nothing is handled.
package com.ali.auth.third.ui.context;

import android.content.Intent;

public class CallbackContext {

    public static boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
