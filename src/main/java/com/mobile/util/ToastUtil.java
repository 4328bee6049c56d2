/*
 * Shows centered toasts from plain text or string resources, in short or long duration, and maps a
 * few server error codes to fixed messages. Every public method funnels into the private text
 * overload. That overload builds a new Toast, stores it and its duration in static fields, and
 * shows it.
 */
package com.mobile.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Toast显示类
 */

public class ToastUtil {
    private static Toast t;

    private static int duration;

    private static void makeText(Context context, String msg, int duration) {
        t = Toast.makeText(context, msg, duration);
        // 显示toast
        t.setGravity(Gravity.CENTER, 0, 0);
        ToastUtil.duration = duration;
        t.show();
    }

    /**
     * 按服务端错误码提示
     */
    public static void showMessage(Context activity, int num) {

        // Only codes 1002, 1003, 1004 and 1009 produce a short toast; any other code shows
        // nothing.
        switch (num) {
            case 1003:
                ToastUtil.makeShortText(activity, "请求参数错误");
                break;
            case 1002:
                ToastUtil.makeShortText(activity,"数据处理异常");
                break;
            case 1004:
                ToastUtil.makeShortText(activity,"没有权限");
                break;
            case 1009:
                ToastUtil.makeShortText(activity,"网络超时,请稍后重试");
                break;
        }
    }


    public static void makeText(Context context, int resId, int duration) {
        // Resolves the resource id to text first, so an unknown id throws before any toast is
        // made.
        makeText(context, context.getResources().getString(resId), duration);
    }

    public static void makeShortText(Context context, String msg) {
        makeText(context, msg, Toast.LENGTH_SHORT);
    }

    public static void makeShortText(Context context, int resId) {
        makeText(context, resId, Toast.LENGTH_SHORT);
    }

    public static void makeLongText(Context context, String msg) {
        makeText(context, msg, Toast.LENGTH_LONG);
    }

    public static void makeLongText(Context context, int resId) {
        makeText(context, resId, Toast.LENGTH_LONG);
    }
}
