/*
 * Base activity for page hosts. It fixes the intent extra key that carries the page class, and it
 * routes the back key to an optional listener before default handling.
 */
package com.zallenix.base;

import android.view.KeyEvent;

import com.zallenix.base.baseactivity.ActionBarActivity;

public abstract class AbstractFragment2Activity extends ActionBarActivity {
    public static String fragmentKey = "whichFragment";
    private BackPressListener backListener;

    public static interface BackPressListener {
        boolean handleBack();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // With a listener present, super.onKeyDown is skipped and the listener's answer is
                // returned, whether true or false.
                if (backListener != null)
                    return backListener.handleBack();
        }
        return super.onKeyDown(keyCode, event);
    }
}
