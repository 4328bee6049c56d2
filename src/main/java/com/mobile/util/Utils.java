package com.mobile.util;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * Small helpers for the NFC exchange and the progress dialog.
 */
public class Utils {

    private static final String TAG = "Utils";

    /**
     * The first two bytes as a big-endian short, the order okio uses in the same exchange.
     */
    public static short byte2Short(byte[] b) {
        return (short) (((b[0] & 0xff) << 8) | (b[1] & 0xff));
    }

    public static void trace(Object obj) {
        LogUtil.i(TAG, String.valueOf(obj));
    }

    /**
     * Builds a non-cancelable progress dialog with the message; the caller shows it.
     */
    public static ProgressDialog showProgressDialog(Activity activity, String message) {
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setMessage(message);
        dialog.setCancelable(false);
        return dialog;
    }
}
