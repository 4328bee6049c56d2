/*
 * Screen with a toolbar whose back arrow closes it and two buttons that each open an article list.
 * Both buttons share one listener, which chooses the target activity by the clicked view's id.
 */
package com.mobile.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.mobile.R;
import com.mobile.base.BaseMyActivity;

/**
 * New / substitute articles menu (Home menu type 8): opens New_Article_Acty or
 * Substitute_Article_Acty.
 */
public class Article_Menu_Acty extends BaseMyActivity {
    private String TAG = "Article_Menu_Acty";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_article_menu);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.mipmap.icon_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        toolbar.setTitle(getResources().getString(R.string.new_substitute_aritlces));
        toolbar.setTitleTextColor(getResources().getColor(R.color.actionbar_color));
        // listener is a field initializer and so is already built when onCreate runs;
        // setContentView must come first so that findViewById finds the buttons.
        findViewById(R.id.btn_new_article).setOnClickListener(listener);
        findViewById(R.id.btn_substitute_article).setOnClickListener(listener);
    }

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Any view other than btn_new_article opens Substitute_Article_Acty, so another button
            // added to this listener would land there.
            startActivity(new Intent(Article_Menu_Acty.this, v.getId() == R.id.btn_new_article
                    ? New_Article_Acty.class : Substitute_Article_Acty.class));
        }
    };
}
