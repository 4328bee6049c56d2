/*
 * Screen with a toolbar whose back arrow closes it and two buttons that both start MacBind_Acty.
 * One shared listener tells the buttons apart by the clicked view's id and picks the mode string
 * from that.
 */
package com.mobile.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.mobile.R;
import com.mobile.base.BaseMyActivity;

/**
 * AP distribution menu (Home menu type 7): opens MacBind_Acty in bind or unbind mode through its
 * String extra "type".
 */
public class ApMac_Acty extends BaseMyActivity {
    private String TAG = "ApMac_Acty";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_apmac);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.mipmap.icon_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        toolbar.setTitle(getResources().getString(R.string.ap_distribution));
        toolbar.setTitleTextColor(getResources().getColor(R.color.actionbar_color));
        // Registering here works because field initializers run at construction, before onCreate,
        // so listener is already set.
        findViewById(R.id.btn_bind).setOnClickListener(listener);
        findViewById(R.id.btn_unbind).setOnClickListener(listener);
    }

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(ApMac_Acty.this, MacBind_Acty.class);
            // Any view other than btn_bind gives "unbind", so another button added to this
            // listener would open unbind mode.
            intent.putExtra("type", v.getId() == R.id.btn_bind ? "bind" : "unbind");
            startActivity(intent);
        }
    };
}
