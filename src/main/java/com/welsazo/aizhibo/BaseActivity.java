/*
 * Returns the screen's current width and height in pixels, read from the resources' display
 * metrics on each call.
 */
package com.welsazo.aizhibo;

import android.app.Activity;

/**
 * Base of the app's screens. Both screens size their views from the screen's size in pixels.
 */
public class BaseActivity extends Activity {
    public int getScreenWidth() {
        return getResources().getDisplayMetrics().widthPixels;
    }

    public int getScreenHeight() {
        return getResources().getDisplayMetrics().heightPixels;
    }
}
