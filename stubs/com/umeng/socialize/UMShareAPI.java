// Stand-in for the Umeng share SDK (not served by any registry): the stand-in's shares end at once, so no share waits for an activity result.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {

    private static final UMShareAPI instance = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return instance;
    }

    /**
     * Ignored here; Umeng's forwards platform share results.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
