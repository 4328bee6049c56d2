/*
 * Query menu with four buttons, each opening a search screen for products, ESLs, APs or groups.
 * One shared listener routes clicks by view id. Only the ESL screen gets an extra; the AP screen
 * is opened with none, so Search_AP_Acty shows every AP under the search title.
 */
package com.mobile.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;

import com.mobile.R;
import com.mobile.base.BaseMyActivity;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;

/**
 * Search Page
 */

public class Search_Acty extends BaseMyActivity {
    private Button btn_product, btn_esl, btn_ap, btn_group;
    QMUIDialog dialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_search);
        initView();
    }

    private void initView() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        //设置导航图标
        toolbar.setNavigationIcon(R.mipmap.icon_back);
        //设置左上角的图标的监听
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden before finishing, so it does not stay on screen after
                // this page closes.
                hideKeyboard(v);
                finish();
            }
        });

        toolbar.setTitle(getResources().getString(R.string.query));
        toolbar.setTitleTextColor(getResources().getColor(R.color.actionbar_color));



        btn_product = findViewById(R.id.btn_product);
        btn_esl = findViewById(R.id.btn_esl);
        btn_ap = findViewById(R.id.btn_ap);
        btn_group = findViewById(R.id.btn_group);


        btn_product.setOnClickListener(listener);
        btn_esl.setOnClickListener(listener);
        btn_ap.setOnClickListener(listener);
        btn_group.setOnClickListener(listener);


    }

    /**
     * One listener serves all four buttons. Each case disables its button, starts the target
     * screen and then enables the button again. An id with no case does nothing.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_product:
                    btn_product.setEnabled(false);
                    startActivity(new Intent(Search_Acty.this, Search_Product_Acty.class));
                    btn_product.setEnabled(true);
                    break;
                case R.id.btn_esl:
                    btn_esl.setEnabled(false);
                    Intent intent = new Intent(Search_Acty.this, Search_ESL_Acty.class);
                    // Sends the "acty" extra with the target's own class name as its value. The
                    // other three screens are started without extras.
                    intent.putExtra("acty", "Search_ESL_Acty");
                    startActivity(intent);
                    btn_esl.setEnabled(true);
                    break;

                case R.id.btn_ap:
                    btn_ap.setEnabled(false);
                    startActivity(new Intent(Search_Acty.this, Search_AP_Acty.class));
                    btn_ap.setEnabled(true);
                    break;

                case R.id.btn_group:
                    btn_group.setEnabled(false);
                    startActivity(new Intent(Search_Acty.this, Search_Group_Acty.class));
                    btn_group.setEnabled(true);
                    break;
            }
        }
    };

}
