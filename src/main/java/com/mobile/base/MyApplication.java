/*
 * Publishes the application object, its context and the vibrator service through static fields
 * once the framework calls onCreate. On the first launch it also seeds shared preferences with
 * default values. Statics and defaults exist only after onCreate has run.
 */
package com.mobile.base;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Vibrator;
import android.util.Log;

import com.mobile.util.LogUtil;
import com.mobile.util.PreferenceUtils;

import java.util.Locale;

import org.json.JSONObject;

public class MyApplication extends Application {

    /**
     * Assigned in onCreate and returned by getInstance, so getInstance gives null if it is called
     * before the framework has created the application.
     */
    private static MyApplication instance;
    private static String TAG = "MyApplication";
    public  static Context context;
    public static Vibrator vibrator = null;
    public JSONObject UiJson = null;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        context = getApplicationContext();
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // A missing key reads as true, so a fresh install enters the seeding block.
        boolean isfirst = PreferenceUtils.getPrefBoolean(MyApplication.this, "user_first", true);
        LogUtil.i(TAG, "isfirst===" + isfirst);
        if (isfirst) {
            // The flag is cleared first, so later launches skip the whole block until the stored
            // preferences are wiped.
            PreferenceUtils.setPrefBoolean(MyApplication.this, "user_first", false);
            PreferenceUtils.setPrefString(MyApplication.this, "user_name", "");
            PreferenceUtils.setPrefString(MyApplication.this, "user_pwd", "");
            PreferenceUtils.setPrefString(MyApplication.this, "shopweb_python_ip", "http://192.168.1.100:8085/prismart/");
            PreferenceUtils.setPrefString(MyApplication.this, "data", "");
            PreferenceUtils.setPrefString(MyApplication.this, "storename", "");
            PreferenceUtils.setPrefString(MyApplication.this, "screen_num", "2");
            Resources resources = getResources();
            Configuration config = resources.getConfiguration();
            Log.i(TAG, "config.locale==" + config.locale.getLanguage());

            // Only the language code is compared: "zh" stores "cn", while "en" and every other
            // code, such as "fr", fall through and store "en_us".
            if (config.locale.getLanguage().endsWith(Locale.CHINA.getLanguage())) {
                PreferenceUtils.setPrefString(this, "language", "cn");
            } else if (config.locale.getLanguage().endsWith(Locale.ENGLISH.getLanguage())) {
                PreferenceUtils.setPrefString(this, "language", "en_us");
            } else {
                PreferenceUtils.setPrefString(this, "language", "en_us");
            }
        }
    }

    public static MyApplication getInstance() {
        return instance;
    }

}
