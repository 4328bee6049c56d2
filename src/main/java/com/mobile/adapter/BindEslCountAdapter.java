package com.mobile.adapter;

import android.content.Context;

import com.mobile.bean.EslBean;

import java.util.ArrayList;

/**
 * Lists the ESLs bound to goods: the same rows and taps as AllEslCountAdapter.
 */
public class BindEslCountAdapter extends AllEslCountAdapter {

    public BindEslCountAdapter(Context mContext, ArrayList<EslBean> list) {
        super(mContext, list);
    }
}
