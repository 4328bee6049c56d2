/*
 * Passes messages straight to Android's Log.i at info level, with no filtering.
 */
package com.mobile.util;

import android.util.Log;

/**
 * Log wrapper.
 */
public class LogUtil {

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
