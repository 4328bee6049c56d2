/*
 * Shows the ac_btsquery layout with the soft keyboard kept hidden on entry. The activity adds no
 * behaviour of its own beyond that.
 */
package com.mobile.ui;

import android.os.Bundle;
import android.view.WindowManager;

import com.mobile.R;
import com.mobile.base.BaseMyActivity;

public class BTS_Query_Acty extends BaseMyActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 进入时隐藏软键盘
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.ac_btsquery);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
