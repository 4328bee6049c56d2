package com.mobile.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.mobile.R;
import com.mobile.base.BaseMyActivity;

public class Splash_Acty extends BaseMyActivity {
    private final int SPLASH_DISPLAY_LENGTH = 2000;
    private String TAG = Splash_Acty.class.getSimpleName();
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_splash);
        setLanguages(this);
        // After SPLASH_DISPLAY_LENGTH ms (2 s), Login_Acty opens. The splash finishes, so Back
        // does not return to it.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent mainIntent = new Intent(Splash_Acty.this, Login_Acty.class);
                startActivity(mainIntent);
                Splash_Acty.this.finish();
                finish();
            }
        }, SPLASH_DISPLAY_LENGTH);
    }

    @Override
    protected void onDestroy() {
        // Back during the delay leaves the app: the login screen must not open after it.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
